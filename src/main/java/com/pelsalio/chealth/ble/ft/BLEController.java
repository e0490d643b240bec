/*
 * Scans for devices whose names a subclass accepts, collects them, connects to or disconnects from
 * one, and reports each step to listeners as integer states. The constructor registers this object
 * for the adapter's data and event callbacks. startScan starts a scan, onDeviceFound fills
 * devices, and onDiscoveryFinished either reports the list or connects the first match. The
 * connect callbacks set or clear the scanning, connecting and connected flags that guard startScan
 * and connect. After close nulls the adapter, startScan only reports STATE_BLUETOOTH_DISABLED, and
 * connect and disconnect do nothing.
 */
package com.pelsalio.chealth.ble.ft;

import android.content.Context;
import android.text.TextUtils;

import com.galsadex.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BLEController<E extends ControllerListener>
        implements BluetoothIBridgeAdapter.DataReceiver, BluetoothIBridgeAdapter.EventReceiver {
    /**
     * Devices matched in the current scan; startScan clears it and onDeviceFound appends only
     * devices not already present by equals.
     */
    protected ArrayList<BluetoothIBridgeDevice> devices;
    protected List<E> listeners;

    /**
     * When empty, every matching device is collected; otherwise only a device whose address this
     * string ends with is kept, and discovery then ends in an automatic connect.
     */
    private String targetName;
    private boolean scanning = false;
    private boolean connecting = false;
    private boolean connected = false;
    private BluetoothIBridgeAdapter adapter;
    private BluetoothIBridgeDevice connectedDevice;

    public BLEController(Context context) {
        adapter = new BluetoothIBridgeAdapter(context);
        devices = new ArrayList<>();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                adapter.setEnabled(true);
            }
            adapter.registerDataReceiver(this);
            adapter.registerEventReceiver(this);
            adapter.setPincode("1234");
            adapter.setAutoWritePincode(true);
        }

        listeners = new ArrayList<>();
    }

    /**
     * Disconnects each listed device that reports connected, using the classic disconnect call
     * even for LE devices, then detaches the callbacks and stops any scan.
     */
    public void close() {
        if (devices != null && adapter != null) {
            for (int i = 0; i < devices.size(); i++) {
                BluetoothIBridgeDevice d = devices.get(i);
                if (d != null && d.isConnected()) {
                    adapter.disconnectDevice(d);
                }
            }
        }
        if (adapter != null) {
            adapter.unregisterDataReceiver(this);
            adapter.unregisterEventReceiver(this);
            stopScan();
            adapter = null;
        }
    }

    /**
     * The list and connectedDevice are reset even while a scan runs. The scanning flag then blocks
     * a second startLeScan until onDiscoveryFinished or onDeviceConnected clears it. Clearing
     * connected here lets the next connect pass its guard.
     */
    protected void startScan(String tname) {
        if (adapter == null) {
            notifyState(ControllerListener.STATE_BLUETOOTH_DISABLED);
        } else {
            targetName = tname;
            devices.clear();
            connectedDevice = null;
            if (adapter != null && !scanning) {
                notifyState(ControllerListener.STATE_SCANNING);
                scanning = true;
                connected = false;
                adapter.startLeScan();
            }
        }
    }

    private void stopScan() {
        if (adapter != null) {
            adapter.stopLeScan();
        }
    }

    protected void connect(BluetoothIBridgeDevice device) {
        connectedDevice = null;
        connectedDevice = device;
        // connectedDevice was already replaced above, even with null, before this guard runs. Only
        // one attempt runs at a time, because only onDeviceConnectFailed or onDeviceDisconnected
        // clears the flags. LE devices use the LE connect and others the classic one.
        if (connectedDevice != null && adapter != null && !connecting && !connected) {
            connecting = true;
            notifyState(ControllerListener.STATE_CONNECTING);
            if (adapter != null) {
                if (device.isLeDevice()) {
                    adapter.connectLeDevice(device);
                } else {
                    adapter.connectDevice(device, 10);
                }
            }
        }
    }

    /**
     * Acts only if connectedDevice still reports connected; the connected flag is cleared later,
     * in onDeviceDisconnected.
     */
    public void disconnect() {
        if (adapter != null && connectedDevice != null) {
            if (connectedDevice != null && connectedDevice.isConnected()) {
                if (connectedDevice.isLeDevice()) {
                    adapter.disconnectLeDevice(connectedDevice);
                } else {
                    adapter.disconnectDevice(connectedDevice);
                }
            }
        }
    }

    @Override
    public void onDeviceFound(BluetoothIBridgeDevice device) {
        KLog.i("onDeviceFound: device name:" + device.getDeviceName());
        KLog.i("onDeviceFound: device address:" + device.getDeviceAddress());
        if (!containsDevice(device)) {
            synchronized (devices) {
                String name = device.getDeviceName();
                // A device needs a non-empty name that matchName accepts; the duplicate check
                // above runs before taking the lock.
                if (!TextUtils.isEmpty(name) && matchName(name)) {
                    if (TextUtils.isEmpty(targetName)) {
                        KLog.i("onDeviceFound: device add:" + device.getDeviceName());
                        devices.add(device);
                    } else if (targetName.endsWith(device.getDeviceAddress())) {
                        KLog.i("onDeviceFound: device add:" + device.getDeviceName());
                        devices.add(device);
                        stopScan();
                    }
                }
            }
        }
    }

    // 与ivt扫描出来的蓝牙device名称是否匹配
    protected abstract boolean matchName(String name);

    @Override
    public void onDiscoveryFinished() {
        scanning = false;
        // Three outcomes: no devices gives STATE_NO_DEVICE, an empty target gives
        // STATE_SCAN_FINISHED for the caller to choose, and a target connects the first listed
        // device.
        if (devices.size() == 0) {
            notifyState(ControllerListener.STATE_NO_DEVICE);
        } else if (TextUtils.isEmpty(targetName)) {
            notifyState(ControllerListener.STATE_SCAN_FINISHED);
        } else {
            // default one device and connect it.
            if (devices.size() > 0) {
                connectedDevice = devices.get(0);
                connect(connectedDevice);
            }
        }
    }

    @Override
    public void onDeviceConnected(BluetoothIBridgeDevice device) {
        // Listeners are notified before the flags change, so a connect call made inside this
        // callback still sees connecting set and is ignored.
        notifyState(ControllerListener.STATE_CONNECTED);
        connecting = false;
        scanning = false;
        connected = true;
    }

    @Override
    public void onDeviceDisconnected(BluetoothIBridgeDevice device, String address) {
        // Flags are cleared before notifying, so a listener can call connect again from inside
        // this callback.
        connecting = false;
        connected = false;
        notifyState(ControllerListener.STATE_DISCONNECTED);
    }

    @Override
    public void onDeviceConnectFailed(BluetoothIBridgeDevice device, String address) {
        connecting = false;
        connected = false;
        notifyState(ControllerListener.STATE_CONNECT_FAILED);
    }

    @Override
    public void onWriteFailed(BluetoothIBridgeDevice device, String address) {
    }

    private boolean containsDevice(BluetoothIBridgeDevice device) {
        if (device != null) {
            for (BluetoothIBridgeDevice d : devices) {
                if (d != null && d.equals(device)) return true;
            }
        }
        return false;
    }

    /**
     * Keeps only devices that report connected and swaps the field to the new list while holding
     * the old list's lock.
     */
    private void pruneDisconnected() {
        if (devices != null) {
            ArrayList<BluetoothIBridgeDevice> connecteddevice = new ArrayList<>();
            for (BluetoothIBridgeDevice d : devices) {
                if (d != null && d.isConnected()) {
                    connecteddevice.add(d);
                }
            }
            synchronized (devices) {
                devices = connecteddevice;
            }
        }
    }

    public void addListener(E listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(E listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs on the caller's thread in registration order; adding or removing a listener inside
     * onStateChanged makes the ArrayList iterator throw ConcurrentModificationException.
     */
    public void notifyState(int state) {
        for (E l : listeners) {
            l.onStateChanged(state);
        }
    }

    /**
     * Set by connect or onDiscoveryFinished and reset to null only by startScan or connect, not by
     * a disconnection.
     */
    public BluetoothIBridgeDevice getConnectedDevice() {
        return connectedDevice;
    }
}
