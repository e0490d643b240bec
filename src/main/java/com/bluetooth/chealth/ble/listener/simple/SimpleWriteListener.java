/*
 * Logging implementation of WriteListener. It prints the written characteristic's value bytes as
 * an array string, or the WriteEvent's string form, under a fixed tag.
 */
package com.bluetooth.chealth.ble.listener.simple;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.bluetooth.chealth.ble.event.WriteEvent;
import com.bluetooth.chealth.ble.listener.WriteListener;

import java.util.Arrays;

/**
 * The suppression covers the tag literal, which is longer than the 23-character log tag limit that
 * lint enforces.
 */
@SuppressLint("LongLogTag")
public class SimpleWriteListener extends WriteListener {

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        Log.i("SimpleOnLeWriteCharacteristicListener", Arrays.toString(characteristic.getValue()));
    }

    @Override
    public void onCharacteristicWrite(WriteEvent event) {
        Log.i("SimpleOnLeWriteCharacteristicListener", event.toString());
    }
}
