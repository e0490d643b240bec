package com.pelsalio.chealth.ui.fragment.ble;

import android.view.View;

/**
 * Sends next-button clicks to the fragment and holds a strong reference to it.
 */
final class DeviceScanNoNextClick implements View.OnClickListener {
  private final DeviceScanNoFm fragment;

  private DeviceScanNoNextClick(DeviceScanNoFm fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(DeviceScanNoFm fm) {
    return new DeviceScanNoNextClick(fm);
  }

  @Override public void onClick(View view) {
    fragment.onNextClick(view);
  }
}
