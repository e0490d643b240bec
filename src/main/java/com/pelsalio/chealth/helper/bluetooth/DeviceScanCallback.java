/*
 * Receives each device found by BluetoothScanner.startScan, or the scan's failure code.
 */
package com.pelsalio.chealth.helper.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface DeviceScanCallback {

    void onDeviceFound(BluetoothDevice bluetoothDevice);

    void onError(int err_code);
}
