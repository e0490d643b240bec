/*
 * Abstract read callbacks, overloaded to receive either the read characteristic itself or a
 * ReadEvent describing the outcome.
 */
package com.bluetooth.chealth.ble.listener;

import android.bluetooth.BluetoothGattCharacteristic;

import com.bluetooth.chealth.ble.event.ReadEvent;

public abstract class ReadListener extends Wrapper {

    public abstract void onCharacteristicRead(BluetoothGattCharacteristic characteristic);

    public abstract void onCharacteristicRead(ReadEvent event);
}
