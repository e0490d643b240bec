package com.bluetooth.chealth.core;

/**
 * Another name of {@link com.bluetooth.chealth.ble.BluetoothService}: getInstance() gives the one
 * engine.
 */
public class BluetoothService extends com.bluetooth.chealth.ble.BluetoothService {

    protected BluetoothService() {
    }
}
