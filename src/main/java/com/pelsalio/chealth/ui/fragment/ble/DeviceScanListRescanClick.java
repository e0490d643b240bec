/*
 * Forwards a click on the rescan button to DeviceScanListFm.onRescanClick for the fragment given
 * to create. The constructor is private, so create is the only way to build one.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import android.view.View;

final class DeviceScanListRescanClick implements View.OnClickListener {
  private final DeviceScanListFm fragment;

  private DeviceScanListRescanClick(DeviceScanListFm fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(DeviceScanListFm fm) {
    return new DeviceScanListRescanClick(fm);
  }

  @Override public void onClick(View view) {
    fragment.onRescanClick(view);
  }
}
