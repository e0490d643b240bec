/*
 * Forwards a click on the pay button to MallOrderPayFrag.onPayClick, which picks the payment
 * method from whichever box is checked.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.view.View;

final class PayClickListener implements View.OnClickListener {
  private final MallOrderPayFrag frag;

  private PayClickListener(MallOrderPayFrag frag) {
    this.frag = frag;
  }

  public static View.OnClickListener create(MallOrderPayFrag frag) {
    return new PayClickListener(frag);
  }

  @Override public void onClick(View v) {
    frag.onPayClick(v);
  }
}
