/*
 * Logging implementation of IndicationListener. It prints the characteristic's value bytes as an
 * array string, or the Event's string form, under a fixed tag.
 */
package com.bluetooth.chealth.ble.listener.simple;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.bluetooth.chealth.ble.event.Event;
import com.bluetooth.chealth.ble.listener.IndicationListener;

import java.util.Arrays;

/**
 * The suppression covers the tag literal, which is longer than the 23-character log tag limit that
 * lint enforces.
 */
@SuppressLint("LongLogTag")
public class SimpleIndicationListener extends IndicationListener {

    @Override
    public void onIndicate(BluetoothGattCharacteristic characteristic) {
        Log.i("SimpleOnLeIndicationListener", Arrays.toString(characteristic.getValue()));
    }

    @Override
    public void onIndicate(Event event) {
        Log.i("SimpleOnLeIndicationListener", event.toString());
    }
}
