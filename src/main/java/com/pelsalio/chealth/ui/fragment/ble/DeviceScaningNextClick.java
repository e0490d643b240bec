/*
 * Forwards a click on the next button to DeviceScaningFm.onNextClick for the fragment given to
 * create. The constructor is private, so create is the only way to build one.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import android.view.View;

final class DeviceScaningNextClick implements View.OnClickListener {
  private final DeviceScaningFm fragment;

  private DeviceScaningNextClick(DeviceScaningFm fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(DeviceScaningFm fm) {
    return new DeviceScaningNextClick(fm);
  }

  @Override public void onClick(View view) {
    fragment.onNextClick(view);
  }
}
