/*
 * Abstract write callbacks, overloaded to receive either the written characteristic or a
 * WriteEvent describing the outcome.
 */
package com.bluetooth.chealth.ble.listener;

import android.bluetooth.BluetoothGattCharacteristic;

import com.bluetooth.chealth.ble.event.WriteEvent;

public abstract class WriteListener extends Wrapper {

    public abstract void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

    public abstract void onCharacteristicWrite(WriteEvent event);
}
