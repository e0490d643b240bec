/*
 * Base activity that binds to a BleService subclass and turns its local broadcasts into
 * BleServiceListener and BleScanListener callbacks. onCreate checks for BLE hardware and asks to
 * enable Bluetooth if it is off. It then binds the service and registers statusReceiver only if
 * binding succeeded; onDestroy undoes both. The binder from the connection is cached for getBinder
 * and cleared on disconnect or destroy, each time followed by onServiceLost. Subclasses supply the
 * service class and the bound and lost hooks.
 */
package com.bluetooth.chealth.oldBlue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.bluetooth.chealth.R;
import com.bluetooth.chealth.oldBlue.listener.BleScanListener;
import com.bluetooth.chealth.oldBlue.listener.BleServiceListener;

public abstract class BleServiceActivity<E extends BleService.BleServiceBinder> extends AppCompatActivity implements BleServiceListener, BleScanListener {
    /**
     * Request code for the enable-Bluetooth prompt; subclasses can match it in onActivityResult.
     */
    protected static final int REQUEST_ENABLE_BLUETOOTH = 2;
    /**
     * Action and extra keys the receiver decodes; a broadcast that uses other strings is never
     * delivered here.
     */
    private static final String BROADCAST_CONNECTION_STATE = "BROADCAST_CONNECTION_STATE";
    private static final String EXTRA_CONNECTION_STATE = "EXTRA_CONNECTION_STATE";
    private static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    private static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
    private static final String BROADCAST_SERVICES_DISCOVERED = "BROADCAST_SERVICES_DISCOVERED";
    private static final String EXTRA_SERVICE_PRIMARY = "EXTRA_SERVICE_PRIMARY";
    private static final String BROADCAST_ERROR = "BROADCAST_ERROR";
    private static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";
    private static final String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";

    private Handler handler;

    /**
     * Null until onServiceConnected, and null again after a disconnect or onDestroy, so callers of
     * getBinder must handle null.
     */
    private E binder;


    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BROADCAST_CONNECTION_STATE: {
                    // A missing state extra defaults to 4, so it is handled as onDisconnected;
                    // states outside 1 to 5 are ignored.
                    final int state = intent.getIntExtra(EXTRA_CONNECTION_STATE, 4);
                    switch (state) {
                        case 1:
                            onBluetoothUnavailable();
                            break;
                        case 2:
                            onScanTimeout();
                            break;
                        case 3:
                            onDeviceFound(intent.getStringExtra(EXTRA_DEVICE_NAME), intent.getStringExtra(EXTRA_DEVICE_ADDRESS));
                            break;
                        case 4:
                            onDisconnected();
                            break;
                        case 5:
                            onServiceReady();
                            break;
                    }
                    break;
                }
                case BROADCAST_SERVICES_DISCOVERED:
                    // A missing primary flag counts as false, which routes the event to
                    // onServicesDiscovered.
                    if (intent.getBooleanExtra(EXTRA_SERVICE_PRIMARY, false)) {
                        onPrimaryServicesDiscovered(intent.getStringExtra(EXTRA_DEVICE_ADDRESS));
                    } else {
                        onServicesDiscovered();
                    }
                    break;

                case BROADCAST_ERROR:
                    String message = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                    // A missing error code defaults to 0.
                    int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                    onError(message, code);
                    break;
            }
        }
    };

    // 服务连接器
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @SuppressWarnings("unchecked")
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Unchecked cast: if the service returns a binder that is not an E, a
            // ClassCastException is thrown when it is used as E.
            binder = (E) service;
            onServiceBound(binder);

            // Subclasses get onServiceReady even when the service was already ready at bind time
            // and no later ready broadcast arrives.
            if (binder.isReady()) {
                // 若服务已经准备好，则执行服务事件
                onServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the bound service's process is lost, not on a normal unbind,
            // so onDestroy clears the binder itself.
            binder = null;
            onServiceLost();
        }
    };

    private static IntentFilter onAllGranted() {
        // 构造广播接收器的意图过滤器
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CONNECTION_STATE);
        intentFilter.addAction(BROADCAST_SERVICES_DISCOVERED);
        intentFilter.addAction(BROADCAST_ERROR);
        return intentFilter;
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows a toast and finishes the activity when the device has no BLE feature. The rest of
        // onCreate still runs, because finish does not return from this method.
        onPermissionDenied();

        if (!isBluetoothEnabled()) {
            // The user's answer comes back with REQUEST_ENABLE_BLUETOOTH; binding goes ahead
            // without waiting for it.
            requestEnableBluetooth();
        }

        // Created here so that onDestroy can clear its pending messages.
        handler = new Handler(Looper.getMainLooper());

        // The receiver is registered only when bindService returns true, so no broadcasts are
        // decoded if binding failed.
        if (bindService(new Intent(this, getServiceClass()), serviceConnection, BIND_AUTO_CREATE))
            LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, onAllGranted());
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        // unbindService throws IllegalArgumentException when the activity is not bound. That
        // exception is swallowed, and in that case onServiceLost is not called.
        try {
            unbindService(serviceConnection);
            binder = null;
            onServiceLost();
        } catch (IllegalArgumentException ignored) {
        }
    }

    protected E getBinder() {
        return binder;
    }

    private void onPermissionDenied() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.no_ble, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    protected boolean isBluetoothEnabled() {
        // Looks up the adapter fresh on each call; returns false when the device has no adapter.
        final BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    protected void requestEnableBluetooth() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
    }


    protected abstract void onServiceLost();

    protected abstract void onServiceBound(final E binder);

    /**
     * Bound with BIND_AUTO_CREATE in onCreate, so the service is created if it is not already
     * running.
     */
    protected abstract Class<? extends BleService> getServiceClass();
}
