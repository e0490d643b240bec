/*
 * One shared instance binds list rows by casting each item to Device and passing the holder,
 * position and device to TabMainHomeFragment.bindHomeDevice, so items of another type throw
 * ClassCastException.
 */
package com.pelsalio.chealth.ui.fragment;

import com.pelsalio.chealth.bean.Device;
import com.xadapter.OnXBindListener;
import com.xadapter.holder.XViewHolder;

final class DeviceBindListener implements OnXBindListener {
    private static final DeviceBindListener instance = new DeviceBindListener();

    private DeviceBindListener() {
        super();
    }

    public static OnXBindListener getInstance() {
        return instance;
    }

    @Override public void onXBind(XViewHolder xViewHolder, int i, Object o) {
        TabMainHomeFragment.bindHomeDevice(xViewHolder, i, (Device) o);
    }
}
