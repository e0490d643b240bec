/*
 * Logging implementation of ConnectListener. Each lifecycle callback writes one info-level line
 * under a fixed tag, and a connect failure also appends the ConnectError's string form.
 */
package com.bluetooth.chealth.ble.listener.simple;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.bluetooth.chealth.ble.event.ConnectError;
import com.bluetooth.chealth.ble.listener.ConnectListener;

/**
 * The lint suppression is needed because the tag is longer than Android's 23-character log tag
 * limit.
 */
@SuppressLint("LongLogTag")
public class SimpleConnectListener extends ConnectListener {
    private static final String TAG = "SimpleOnLeConnectListener";

    @Override
    public void onConnecting() {
        Log.i(TAG, "连接中");
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "蓝牙已连接");
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "蓝牙已断开");
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt) {
        Log.i(TAG, "发现服务");
    }

    @Override
    public void onConnectFailed(ConnectError error) {
        Log.i(TAG, "连接失败:" + error.toString());
    }
}
