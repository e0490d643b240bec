/*
 * Drives one GATT client link for a subclass that supplies a GattCallback and a reset hook.
 * connect closes any earlier link and opens a new one with that callback. The callback posts every
 * platform event to the main-thread handler, where it updates the connected and ready flags and
 * calls the BleCallbacks listener. The connected event starts service discovery; discovery then
 * either initialises the subclass and reports ready, or reports not supported and disconnects.
 * setGattCallbacks must come before connect, because callbacks is used without a null check.
 */
package com.bluetooth.chealth.oldBlue;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bluetooth.chealth.oldBlue.callback.BleCallbacks;

import java.util.UUID;

/**
 * One GATT link. Connects, discovers the services, asks the subclass's GattCallback whether the
 * required ones are there, lets it initialise (enable notifications) and then reports the device
 * ready. Every GATT event is handed to the main thread before it reaches the callbacks.
 */
@SuppressLint("MissingPermission")
public abstract class BleManager<E extends BleCallbacks> {

    /** Client Characteristic Configuration descriptor. */
    protected static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context context;
    protected E callbacks;
    /**
     * Bound to the main looper, so all posted GATT handling runs on the main thread in the order
     * the events were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private String address;
    /**
     * connected and ready are set only inside posted runnables and cleared by close or on link
     * loss.
     */
    private boolean connected;
    private boolean ready;

    public BleManager(Context context) {
        this.context = context;
    }

    public void setGattCallbacks(E callbacks) {
        this.callbacks = callbacks;
    }

    protected abstract GattCallback createCallback();

    /** Called when the link is gone, after the GattCallback cleared its characteristics. */
    protected abstract void onConnectionReset();

    public void connect(BluetoothDevice device) {
        // Closing first drops any earlier gatt and resets both flags, so one manager never holds
        // two links.
        close();
        address = device.getAddress();
        // With autoConnect false this is a direct connection attempt, and its result arrives in
        // onConnectionStateChange.
        gatt = device.connectGatt(context, false, createCallback());
    }

    public void disconnect() {
        // Only a connected link is disconnected; otherwise nothing happens and no disconnecting
        // callback is sent. The gatt stays open until close.
        if (gatt != null && connected) {
            callbacks.onDeviceDisconnecting();
            gatt.disconnect();
        }
    }

    /**
     * Releases the gatt and clears both flags without notifying the listener or the subclass.
     */
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
        ready = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReady() {
        return ready;
    }

    public String getAddress() {
        return address;
    }

    protected boolean enableNotifications(BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        // The local enable only routes notifications to this client; the descriptor write below
        // asks the device to send them.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Returns whether the platform accepted the descriptor write.
            return gatt.writeDescriptor(descriptor);
        }
        // A characteristic without the configuration descriptor still counts as success after the
        // local enable.
        return true;
    }

    protected boolean write(BluetoothGattCharacteristic characteristic) {
        // False when there is no link, no characteristic, or the platform refuses to start the
        // write.
        return gatt != null && characteristic != null && gatt.writeCharacteristic(characteristic);
    }

    /**
     * The flags are cleared first, so the hook and the listener see a link that is down. The
     * subclass then resets its state, and only then is the listener told.
     */
    private void onLinkLost() {
        connected = false;
        ready = false;
        onConnectionReset();
        callbacks.onDeviceDisconnected();
    }

    /**
     * The GATT events of one link. Subclasses say which services they need and what to do with
     * notified and written characteristics.
     */
    protected abstract class GattCallback extends BluetoothGattCallback {

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected abstract void initialize(BluetoothGatt gatt);

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                        callbacks.onDeviceConnected();
                        // Discovery starts only after a successful connect, and its result arrives
                        // in onServicesDiscovered.
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The subclass's GattCallback clears its characteristics before onLinkLost
                        // runs the reset hook and the listener.
                        onDeviceDisconnected();
                        onLinkLost();
                        // A disconnect with a failing status counts as both a link loss and an
                        // error, reported in that order.
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            callbacks.onError("Error on connection state change", status);
                        }
                    } else if (status != BluetoothGatt.GATT_SUCCESS) {
                        // Any other failed state change only produces an error, and the flags stay
                        // as they were.
                        callbacks.onError("Error on connection state change", status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        callbacks.onError("Error on discovering services", status);
                    } else if (isRequiredServiceSupported(g)) {
                        initialize(g);
                        ready = true;
                        callbacks.onDeviceReady(g.getDevice().getAddress());
                    } else {
                        callbacks.onNotSupported();
                        // An unsupported device is disconnected; the flags are cleared when the
                        // disconnected event arrives.
                        disconnect();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The value is put back: the stack may reuse the characteristic for the next
                    // notification before this runs.
                    characteristic.setValue(value);
                    onCharacteristicNotified(g, characteristic);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed write goes to the listener's onError and never reaches the subclass
                    // hook.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onCharacteristicWrite(g, characteristic);
                    } else {
                        callbacks.onError("Error on writing characteristic", status);
                    }
                }
            });
        }
    }
}
