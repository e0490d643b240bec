/*
 * Bound service that owns a CloudBleManager, republishes every received notification as a local
 * broadcast with the bytes in EXTRA_BYTE_ARR, and disconnects after any error. ServiceBinder is
 * the activity's entry point. Each of its operations sets the manager's profile first, so the
 * following scan, connect or bind discovers the right GATT service.
 */
package com.pelsalio.chealth.ble;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bluetooth.chealth.oldBlue.BleManager;
import com.bluetooth.chealth.oldBlue.BleService;
import com.bluetooth.chealth.oldBlue.callback.BleCallbacks;

/**
 * 描述:出错时断开连接，收到的数据以本地广播发出
 */
public class CloudBleService extends BleService implements BleCallbacks {
    public static final String BROADCAST_CMD_NOTIFY = "BROADCAST_CMD_NOTIFY";
    public static final String EXTRA_BYTE_ARR = "EXTRA_BYTE_ARR";

    private CloudBleManager manager;

    @Override
    protected BleManager<BleCallbacks> createManager() {
        manager = new CloudBleManager(this);
        return manager;
    }

    /**
     * One binder instance is returned to every client.
     */
    private final LocalBinder binder = new ServiceBinder();

    @Override
    protected LocalBinder getBinder() {
        return binder;
    }

    @Override
    public void onError(String message, int errorCode) {
        // The base handling runs first, and then the link is dropped.
        super.onError(message, errorCode);
        this.binder.disconnect();
    }

    @Override
    public void onDataReceived(byte[] data) {
        // CloudBleAty listens for this action and routes the bytes by its connectedType.
        Intent intent = new Intent(BROADCAST_CMD_NOTIFY);
        intent.putExtra(EXTRA_BYTE_ARR, data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public class ServiceBinder extends LocalBinder {
        /**
         * 发送裸指令
         */
        public void sendRaw(byte[] raw) {
            // The result of sendCommand is not passed back to the caller.
            manager.sendCommand(raw);
        }

        /**
         * 扫描指定名称设备
         */
        public void runWithProfile(BleDeviceType type) {
            manager.setProfile(type);
            scanByName(type.getName());
        }

        /**
         * 连接到已连接的设备
         */
        public void dispatchWithProfile(BleDeviceType type) {
            manager.setProfile(type);
            connectByName(type.getName());
        }

        /**
         * 扫描指定地址设备
         */
        public void runWithAddress(BleDeviceType type, String address) {
            manager.setProfile(type);
            scanByAddress(address);
        }

        /**
         * 绑定指定地址设备
         */
        public void runWithBind(BleDeviceType type, String address) {
            manager.setProfile(type);
            bindByAddress(address);
        }
    }
}
