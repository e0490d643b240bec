/*
 * Abstract callbacks that follow a GATT connection from the first attempt through to service
 * discovery or failure. Extending Wrapper lets each listener instance carry an attached value.
 */
package com.bluetooth.chealth.ble.listener;

import android.bluetooth.BluetoothGatt;

import com.bluetooth.chealth.ble.event.ConnectError;

public abstract class ConnectListener extends Wrapper {

    public abstract void onConnecting();

    public abstract void onConnected();

    public abstract void onDisconnected();

    public abstract void onServicesDiscovered(BluetoothGatt gatt);

    public abstract void onConnectFailed(ConnectError error);
}
