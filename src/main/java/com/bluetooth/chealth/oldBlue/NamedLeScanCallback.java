/*
 * Scan callback that reports a device only when its name equals the target name, ignoring case.
 * Subclasses handle matches in onDeviceMatched.
 */
package com.bluetooth.chealth.oldBlue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public abstract class NamedLeScanCallback implements BluetoothAdapter.LeScanCallback {

    private String targetName;

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public void onLeScan(BluetoothDevice device,
                         final int rssi,
                         final byte[] scanRecord) {
        AdvertisingDataParser advertisingDataParser = new AdvertisingDataParser();
        advertisingDataParser.parse(scanRecord);
        // Nothing matches while no target name is set, and a device with a null name never
        // matches, because equalsIgnoreCase returns false for null.
        if (targetName != null && targetName.equalsIgnoreCase(device.getName())) {
            onDeviceMatched(device);
        }
    }

    public abstract void onDeviceMatched(BluetoothDevice device);
}
