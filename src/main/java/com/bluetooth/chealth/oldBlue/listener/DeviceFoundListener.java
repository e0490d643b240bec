package com.bluetooth.chealth.oldBlue.listener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Scan callback that matches a device by name (ignoring case) and by address (ignoring case). A
 * null target part matches any device.
 */
public abstract class DeviceFoundListener implements BluetoothAdapter.LeScanCallback {

    private String targetName;
    private String targetAddress;

    public void setTarget(String name, String address) {
        this.targetName = name;
        this.targetAddress = address;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (targetName != null && !targetName.equalsIgnoreCase(device.getName())) {
            return;
        }
        if (targetAddress != null && !targetAddress.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        onDeviceFound(device);
    }

    public abstract void onDeviceFound(BluetoothDevice device);
}
