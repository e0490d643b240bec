/*
 * Forwards a click on the next button to the public onNextClick of the FtDeviceScanFm captured at
 * creation, passing the clicked view along.
 */
package com.pelsalio.chealth.ui.fragment.ft;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

    private final FtDeviceScanFm fragment;

    private NextClickListener(FtDeviceScanFm frag) {
        fragment = frag;
    }

    public static View.OnClickListener create(FtDeviceScanFm frag) {
        return new NextClickListener(frag);
    }

    @Override
    public void onClick(View v) {
        fragment.onNextClick(v);
    }
}
