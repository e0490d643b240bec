/*
 * BLE link layer that picks its GATT service and characteristics from the current BleDeviceType
 * profile. After discovery it stores two characteristics from that service and enables
 * notifications on one. It forwards each non-empty notified value to callbacks.onDataReceived and
 * writes outgoing commands through the other. setProfile must run before discovery, and every
 * CloudBleService binder method calls it first.
 */
package com.pelsalio.chealth.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.bluetooth.chealth.oldBlue.BleManager;
import com.bluetooth.chealth.oldBlue.callback.BleCallbacks;
import com.bluetooth.chealth.oldBlue.util.HexUtil;
import com.socks.library.KLog;

/**
 * 描述:ble连接管理，业务无关
 */
public class CloudBleManager extends BleManager<BleCallbacks> {
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Read during service discovery; a null profile would fail at getServiceUuid.
     */
    BleDeviceType profile;

    public CloudBleManager(Context context) {
        super(context);
    }

    public void setProfile(BleDeviceType p) {
        profile = p;
    }

    @Override
    protected GattCallback createCallback() {
        return callback;
    }

    private final GattCallback callback = new GattCallback() {
        @Override
        protected void onDeviceDisconnected() {
            // Clearing both makes sendCommand return false until the next discovery finds them
            // again.
            writeCharacteristic = null;
            notifyCharacteristic = null;
        }

        @Override
        protected boolean isRequiredServiceSupported(BluetoothGatt g) {
            for (BluetoothGattService gs : g.getServices()) {
                KLog.i("@-----service uuid-----@:" + gs.getUuid().toString());
                for (BluetoothGattCharacteristic gc : gs.getCharacteristics()) {
                    KLog.i("@-----charcat uuid-----@:" + gc.getUuid().toString());
                }
            }

            final BluetoothGattService service = g.getService(profile.getServiceUuid());
            if (service != null) {
                writeCharacteristic = service.getCharacteristic(profile.getNotifyUuid());
                notifyCharacteristic = service.getCharacteristic(profile.getWriteUuid());
            }

            // Only notifyCharacteristic decides support; a missing writeCharacteristic shows up
            // later as false from sendCommand.
            return notifyCharacteristic != null;
        }

        @Override
        protected void initialize(BluetoothGatt g) {
            enableNotifications(notifyCharacteristic);
        }

        @Override
        protected void onCharacteristicNotified(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            dispatchCommand(ch);

        }

        @Override
        protected void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c) {
        }
    };

    private void dispatchCommand(BluetoothGattCharacteristic ch) {
        byte[] arr = ch.getValue();
        // Null or empty values are dropped so parsers never see zero-length chunks.
        if (arr == null || arr.length == 0) {
            return;
        }
        KLog.i("@-----onCmdNotified -----@:" + arr.toString());
        callbacks.onDataReceived(arr);
    }

    /**
     * 发送Hex的蓝牙指令
     */
    public boolean sendCommand(byte[] data) {
        if (writeCharacteristic == null) {
            return false;
        }
        KLog.i("@--------send cmd:" + HexUtil.bytesToHex(data) + "---------@");
        writeCharacteristic.setValue(data);
        // Returns the write call's result; the method also returns false when no characteristic is
        // known.
        return write(writeCharacteristic);
    }

    @Override
    protected void onConnectionReset() {
    }
}
