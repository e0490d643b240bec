/*
 * Forwards a click on the connect button to DeviceScanListFm.onConnectClick for the fragment given
 * to create. The constructor is private, so create is the only way to build one.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import android.view.View;

final class DeviceScanListConnectClick implements View.OnClickListener {
  private final DeviceScanListFm fragment;

  private DeviceScanListConnectClick(DeviceScanListFm fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(DeviceScanListFm fm) {
    return new DeviceScanListConnectClick(fm);
  }

  @Override public void onClick(View view) {
    fragment.onConnectClick(view);
  }
}
