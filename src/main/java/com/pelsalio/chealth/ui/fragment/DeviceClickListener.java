/*
 * Forwards each click, along with the clicked view, to TabMainDeviceFmV2.handleDeviceClick for the
 * fragment captured when create built this listener.
 */
package com.pelsalio.chealth.ui.fragment;

import android.view.View;

final class DeviceClickListener implements View.OnClickListener {
    private final TabMainDeviceFmV2 fragment;

    private DeviceClickListener(TabMainDeviceFmV2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(TabMainDeviceFmV2 fragment) {
        return new DeviceClickListener(fragment);
    }

    @Override public void onClick(View view) {
        TabMainDeviceFmV2.handleDeviceClick(fragment, view);
    }
}
