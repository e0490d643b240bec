/*
 * Forwards each click, with the clicked view, to TabMainDeviceFmV2.handleDeviceMoreClick for the
 * fragment captured by create; the listener holds no other state.
 */
package com.pelsalio.chealth.ui.fragment;

import android.view.View;

final class DeviceMoreClickListener implements View.OnClickListener {
    private final TabMainDeviceFmV2 fragment;

    private DeviceMoreClickListener(TabMainDeviceFmV2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(TabMainDeviceFmV2 fragment) {
        return new DeviceMoreClickListener(fragment);
    }

    @Override public void onClick(View view) {
        TabMainDeviceFmV2.handleDeviceMoreClick(fragment, view);
    }
}
