/*
 * Abstract notification callbacks, overloaded to receive either the notified characteristic or an
 * Event.
 */
package com.bluetooth.chealth.ble.listener;

import android.bluetooth.BluetoothGattCharacteristic;

import com.bluetooth.chealth.ble.event.Event;

public abstract class NotificationListener extends Wrapper {

    public abstract void onNotify(BluetoothGattCharacteristic characteristic);

    public abstract void onNotify(Event event);
}
