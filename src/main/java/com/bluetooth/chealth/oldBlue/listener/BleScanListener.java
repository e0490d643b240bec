package com.bluetooth.chealth.oldBlue.listener;

/**
 * Scan outcomes of BleScanManager (and, through broadcasts, of BleServiceActivity).
 */
public interface BleScanListener {

    default void onBluetoothUnavailable() {
    }

    default void onScanTimeout() {
    }

    void onDeviceFound(String name, String address);
}
