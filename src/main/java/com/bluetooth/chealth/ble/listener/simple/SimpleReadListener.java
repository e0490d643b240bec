/*
 * ReadListener whose two callbacks do nothing, so reads cause no side effect unless a subclass
 * overrides them.
 */
package com.bluetooth.chealth.ble.listener.simple;

import android.bluetooth.BluetoothGattCharacteristic;

import com.bluetooth.chealth.ble.event.ReadEvent;
import com.bluetooth.chealth.ble.listener.ReadListener;

public class SimpleReadListener extends ReadListener {
    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onCharacteristicRead(ReadEvent event) {

    }
}
