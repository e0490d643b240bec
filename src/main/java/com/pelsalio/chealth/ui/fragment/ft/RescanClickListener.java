/*
 * Forwards a click on the rescan button to FtDeviceListFm's static onRescanClick, which sets a
 * result without extras and closes the list page.
 */
package com.pelsalio.chealth.ui.fragment.ft;

import android.view.View;

final class RescanClickListener implements View.OnClickListener {

    private final FtDeviceListFm fragment;

    private RescanClickListener(FtDeviceListFm frag) {
        fragment = frag;
    }

    public static View.OnClickListener create(FtDeviceListFm frag) {
        return new RescanClickListener(frag);
    }

    @Override
    public void onClick(View v) {
        FtDeviceListFm.onRescanClick(fragment, v);
    }
}
