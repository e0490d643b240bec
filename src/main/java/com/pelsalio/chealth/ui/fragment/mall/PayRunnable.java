/*
 * Runs the blocking Alipay PayTask.pay call on a worker thread with the signed order string, then
 * posts the raw result to the fragment's payHandler.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class PayRunnable implements Runnable {
  private final MallOrderPayFrag frag;
  private final String text;

  private PayRunnable(MallOrderPayFrag frag, String text) {
    this.frag = frag;
    this.text = text;
  }

  public static Runnable create(MallOrderPayFrag frag, String text) {
    return new PayRunnable(frag, text);
  }

  @Override public void run() {
    PayTask alipay = new PayTask(frag.getHostActivity());
    String result = alipay.pay(text, true);
    Message msg = new Message();
    // Must equal MallOrderPayFrag.SDK_PAY_FLAG.
    msg.what = 1;
    msg.obj = result;
    frag.payHandler.sendMessage(msg);
  }
}
