package com.bluetooth.chealth.oldBlue;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.bluetooth.chealth.oldBlue.callback.BleCallbacks;
import com.bluetooth.chealth.oldBlue.listener.BleScanListener;

/**
 * A bound service that owns one BleManager link and a BleScanManager. It finds a device by name or
 * address (or takes a known address), connects it, and tells the bound BleServiceActivity what
 * happens through the local broadcasts that activity listens to.
 */
@SuppressLint("MissingPermission")
public abstract class BleService extends Service implements BleCallbacks {

    public static final String BROADCAST_CONNECTION_STATE = "BROADCAST_CONNECTION_STATE";
    public static final String EXTRA_CONNECTION_STATE = "EXTRA_CONNECTION_STATE";
    public static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    public static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
    public static final String BROADCAST_SERVICES_DISCOVERED = "BROADCAST_SERVICES_DISCOVERED";
    public static final String EXTRA_SERVICE_PRIMARY = "EXTRA_SERVICE_PRIMARY";
    public static final String BROADCAST_ERROR = "BROADCAST_ERROR";
    public static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";

    public static final int STATE_BLUETOOTH_UNAVAILABLE = 1;
    public static final int STATE_SCAN_TIMEOUT = 2;
    public static final int STATE_DEVICE_FOUND = 3;
    public static final int STATE_DISCONNECTED = 4;
    public static final int STATE_READY = 5;

    private BleManager<BleCallbacks> manager;
    private BleScanManager scanManager;

    protected abstract BleManager<BleCallbacks> createManager();

    protected abstract LocalBinder getBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        manager = createManager();
        manager.setGattCallbacks(this);
        scanManager = new BleScanManager(this);
        scanManager.setListener(scanListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        manager.disconnect();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        scanManager.cancelPending();
        manager.close();
        super.onDestroy();
    }

    private final BleScanListener scanListener = new BleScanListener() {
        @Override
        public void onBluetoothUnavailable() {
            onBleNotEnabled();
        }

        @Override
        public void onScanTimeout() {
            onNoDeviceFound();
        }

        @Override
        public void onDeviceFound(String name, String address) {
            BleService.this.onDeviceFound(name, address);
        }
    };

    private BluetoothAdapter getAdapter() {
        BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        return bm == null ? null : bm.getAdapter();
    }

    private void connect(String address) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            onBleNotEnabled();
            return;
        }
        manager.connect(adapter.getRemoteDevice(address));
    }

    private void sendState(int state) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(BROADCAST_CONNECTION_STATE).putExtra(EXTRA_CONNECTION_STATE, state));
    }

    /*                       BleCallbacks: what the link reports                  */

    @Override
    public void onBleNotEnabled() {
        sendState(STATE_BLUETOOTH_UNAVAILABLE);
    }

    @Override
    public void onNoDeviceFound() {
        sendState(STATE_SCAN_TIMEOUT);
    }

    /** A scan found the target: it is announced and connected. */
    @Override
    public void onDeviceFound(String name, String address) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_CONNECTION_STATE)
                .putExtra(EXTRA_CONNECTION_STATE, STATE_DEVICE_FOUND)
                .putExtra(EXTRA_DEVICE_NAME, name)
                .putExtra(EXTRA_DEVICE_ADDRESS, address));
        connect(address);
    }

    @Override
    public void onDeviceDisconnecting() {
    }

    @Override
    public void onDeviceDisconnected() {
        sendState(STATE_DISCONNECTED);
    }

    /** Connected: the services are being discovered. */
    @Override
    public void onDeviceConnected() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_SERVICES_DISCOVERED)
                .putExtra(EXTRA_SERVICE_PRIMARY, false)
                .putExtra(EXTRA_DEVICE_ADDRESS, manager.getAddress()));
    }

    /** The required services are there and notifications are on. */
    @Override
    public void onDeviceReady(String address) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_SERVICES_DISCOVERED)
                .putExtra(EXTRA_SERVICE_PRIMARY, true)
                .putExtra(EXTRA_DEVICE_ADDRESS, address));
        sendState(STATE_READY);
    }

    @Override
    public void onNotSupported() {
        onError("Device is not supported", -1);
    }

    @Override
    public void onError(String message, int errorCode) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_ERROR)
                .putExtra(EXTRA_ERROR_MESSAGE, message)
                .putExtra(EXTRA_ERROR_CODE, errorCode));
    }

    @Override
    public void onDataReceived(byte[] data) {
    }

    /**
     * What BleServiceActivity needs of its binder.
     */
    public class BleServiceBinder extends Binder {

        /** True when a device is connected with its services ready. */
        public boolean isReady() {
            return manager.isReady();
        }
    }

    /**
     * The commands of the bound activity.
     */
    public class LocalBinder extends BleServiceBinder {

        public void disconnect() {
            manager.disconnect();
        }

        /** Scans 6 s for a device with this name (ignoring case) and connects the first found. */
        public void scanByName(String name) {
            scanManager.startScanFor(name, null);
        }

        /** Connects a device of this name that the system already holds a link to, else scans. */
        public void connectByName(String name) {
            BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bm != null) {
                for (BluetoothDevice d : bm.getConnectedDevices(BluetoothProfile.GATT)) {
                    if (name != null && name.equalsIgnoreCase(d.getName())) {
                        manager.connect(d);
                        return;
                    }
                }
            }
            scanByName(name);
        }

        /** Scans 6 s for the device with this address and connects it. */
        public void scanByAddress(String address) {
            scanManager.startScanFor(null, address);
        }

        /** Connects the device with this address without scanning. */
        public void bindByAddress(String address) {
            connect(address);
        }
    }
}
