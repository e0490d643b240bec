/*
 * Forwards a click on the connect button to FtDeviceListFm's static onConnectClick, passing along
 * the fragment captured at creation and the clicked view.
 */
package com.pelsalio.chealth.ui.fragment.ft;

import android.view.View;

final class ConnectClickListener implements View.OnClickListener {

    private final FtDeviceListFm fragment;

    private ConnectClickListener(FtDeviceListFm frag) {
        fragment = frag;
    }

    public static View.OnClickListener create(FtDeviceListFm frag) {
        return new ConnectClickListener(frag);
    }

    @Override
    public void onClick(View v) {
        FtDeviceListFm.onConnectClick(fragment, v);
    }
}
