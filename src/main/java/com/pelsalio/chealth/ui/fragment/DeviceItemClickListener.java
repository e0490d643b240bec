/*
 * Adapts the xadapter item-click callback for the fragment given to create: each click passes the
 * fragment, view, position and the item cast to DeviceStatus to
 * TabMainDeviceFmV2.handleDeviceItemClick, so the list must hold DeviceStatus items.
 */
package com.pelsalio.chealth.ui.fragment;

import android.view.View;

import com.pelsalio.chealth.bean.DeviceStatus;
import com.xadapter.OnItemClickListener;

final class DeviceItemClickListener implements OnItemClickListener {
    private final TabMainDeviceFmV2 fragment;

    private DeviceItemClickListener(TabMainDeviceFmV2 fragment) {
        this.fragment = fragment;
    }

    public static OnItemClickListener create(TabMainDeviceFmV2 fragment) {
        return new DeviceItemClickListener(fragment);
    }

    @Override public void onItemClick(View view, int i, Object o) {
        TabMainDeviceFmV2.handleDeviceItemClick(fragment, view, i, (DeviceStatus) o);
    }
}
