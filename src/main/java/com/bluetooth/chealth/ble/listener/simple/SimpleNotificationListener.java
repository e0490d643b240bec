/*
 * Logging implementation of NotificationListener. It prints the characteristic's value bytes as an
 * array string, or the Event's string form, under a fixed tag.
 */
package com.bluetooth.chealth.ble.listener.simple;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.bluetooth.chealth.ble.event.Event;
import com.bluetooth.chealth.ble.listener.NotificationListener;

import java.util.Arrays;

/**
 * The suppression covers the tag literal, which is longer than the 23-character log tag limit that
 * lint enforces.
 */
@SuppressLint("LongLogTag")
public class SimpleNotificationListener extends NotificationListener {

    @Override
    public void onNotify(BluetoothGattCharacteristic characteristic) {
        Log.i("SimpleOnLeNotificationListener", Arrays.toString(characteristic.getValue()));
    }

    @Override
    public void onNotify(Event event) {
        Log.i("SimpleOnLeNotificationListener", event.toString());
    }
}
