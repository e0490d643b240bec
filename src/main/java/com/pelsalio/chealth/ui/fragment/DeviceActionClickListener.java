/*
 * Adapts a TabMainDeviceFmV2 to a view click listener: each click is forwarded, with the clicked
 * view, to the fragment's static handleDeviceAction method, and instances come only from create.
 */
package com.pelsalio.chealth.ui.fragment;

import android.view.View;

final class DeviceActionClickListener implements View.OnClickListener {
    private final TabMainDeviceFmV2 fragment;

    private DeviceActionClickListener(TabMainDeviceFmV2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(TabMainDeviceFmV2 fragment) {
        return new DeviceActionClickListener(fragment);
    }

    @Override public void onClick(View view) {
        TabMainDeviceFmV2.handleDeviceAction(fragment, view);
    }
}
