/*
 * Keeps the app's BLE state in one process-wide object, lazily created by getInstance. init
 * supplies the application context and config. Screens register listeners under a tag and pick the
 * tag that hears reports with startMeasure. startScan turns the chosen filters and scan type into
 * ScanManager filters and settings, with a timeout that ends the scan. connect opens a GATT link
 * per address; its callbacks are posted to the main handler, a successful link starts service
 * discovery, and failed links are retried up to the configured count. discoverService enables
 * notifications by queueing CCCD writes one at a time, and release tears everything down.
 */
package com.bluetooth.chealth.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.bluetooth.chealth.ble.event.ConnectError;
import com.bluetooth.chealth.ble.event.Event;
import com.bluetooth.chealth.ble.event.ReadEvent;
import com.bluetooth.chealth.ble.event.ScanError;
import com.bluetooth.chealth.ble.event.WriteEvent;
import com.bluetooth.chealth.ble.listener.ConnectListener;
import com.bluetooth.chealth.ble.listener.NotificationListener;
import com.bluetooth.chealth.ble.listener.ReadListener;
import com.bluetooth.chealth.ble.listener.ScanListener;
import com.bluetooth.chealth.ble.listener.WriteListener;
import com.bluetooth.chealth.ble.scan.ScanCallback;
import com.bluetooth.chealth.ble.scan.ScanFilter;
import com.bluetooth.chealth.ble.scan.ScanManager;
import com.bluetooth.chealth.ble.scan.ScanResult;
import com.bluetooth.chealth.ble.scan.ScanSettings;
import com.bluetooth.chealth.core.BluetoothConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The Bluetooth engine of the app (core.BluetoothService is the same engine under another name).
 * It scans through ScanManager, holds the GATT links it opened, and reports to the listeners
 * registered under a tag; only tags started with startMeasure (and not stopped) hear anything.
 * Every report runs on the main thread.
 */
@SuppressLint("MissingPermission")
public class BluetoothService {

    private static final String TAG = "BluetoothService";
    /** Client Characteristic Configuration descriptor. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Wait between a failed link and the gatt.connect() retry that retryOrFail schedules.
     */
    private static final long RETRY_DELAY_MS = 1000;

    private static BluetoothService instance;

    /**
     * Each GATT callback and the scan timeout run through this main-looper handler, so the
     * listener maps, gatts, retries and the descriptor queue are used on the main thread and not
     * on the thread Bluetooth calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Application context from init, or taken from the activity by startScan; while it is null,
     * connect and startServer do nothing.
     */
    private Context context;
    /**
     * Default config, replaced by init only when a non-null one is passed; it gives the logging
     * switch and the retry count.
     */
    private BluetoothConfig config = new BluetoothConfig.BluetoothConfigBuilder().build();

    /**
     * Holds at most one tag, because startMeasure clears it before adding; once stopMeasure or
     * release empties it, active() returns no listener.
     */
    private final Set<Object> measuring = new LinkedHashSet<>();
    /**
     * One listener per tag and kind, so a second set call replaces the first; insertion order is
     * kept, so listeners are called in the order their tags were first registered.
     */
    private final Map<Object, ScanListener> scanListeners = new LinkedHashMap<>();
    private final Map<Object, ConnectListener> connectListeners = new LinkedHashMap<>();
    private final Map<Object, NotificationListener> notificationListeners = new LinkedHashMap<>();
    private final Map<Object, WriteListener> writeListeners = new LinkedHashMap<>();
    private final Map<Object, ReadListener> readListeners = new LinkedHashMap<>();

    /** Open links by device address. */
    private final Map<String, BluetoothGatt> gatts = new LinkedHashMap<>();
    /**
     * Failed attempts per address, counted by retryOrFail; cleared on a successful link, when
     * retryOrFail gives up and by disconnectAll.
     */
    private final Map<String, Integer> retries = new LinkedHashMap<>();
    /** Descriptor writes waiting their turn; the head is the one in flight. */
    private final List<BluetoothGattDescriptor> pendingDescriptors = new ArrayList<>();

    /**
     * Milliseconds until the scan stops itself; zero or less means the scan runs until stopScan.
     */
    private int scanTimeout = 10000;
    /**
     * The name filters and the device filter never hold values at once: each setter clears the
     * other.
     */
    private String[] nameFilters;
    private String deviceFilter;
    private int scanType;
    private boolean scanning;
    /**
     * One shared Runnable, so stopScan can take the pending timeout off the handler with
     * removeCallbacks; a new Runnable per scan could not be removed that way.
     */
    private final Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * Set as soon as advertising is asked for, before the outcome is known; onStartFailure and
     * stopAdvertising reset it.
     */
    private boolean advertising;
    private BluetoothGattServer server;

    protected BluetoothService() {
    }

    /**
     * Synchronized so two threads calling it first at the same moment cannot create two engines.
     */
    public static synchronized BluetoothService getInstance() {
        if (instance == null) {
            instance = new BluetoothService();
        }
        return instance;
    }

    /**
     * Only the application context is kept, so the engine holds no Activity.
     */
    public void init(Context context, BluetoothConfig config) {
        this.context = context.getApplicationContext();
        if (config != null) {
            this.config = config;
        }
    }

    private void log(String message) {
        if (config.isLogEnabled()) {
            Log.i(TAG, message);
        }
    }

    /**
     * Prefers the adapter from the system BluetoothManager and falls back to the default adapter
     * when there is no context or no manager.
     */
    private BluetoothAdapter getAdapter() {
        if (context != null) {
            BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bm != null) {
                return bm.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** A Bluetooth adapter is there and, when the engine knows its context, it does BLE. */
    public boolean isSupported() {
        if (getAdapter() == null) {
            return false;
        }
        return context == null || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void requestEnable(Activity activity) {
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    /**
     * The user's answer comes back to the activity's onActivityResult with this requestCode.
     */
    public void requestEnableForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    /*                                  Tags                                     */

    /**
     * The tag's listeners hear the engine from now on, and only they: one screen measures at a time,
     * so a screen that was left (and re-started its tag through startHealthScan) hears no more.
     */
    public void startMeasure(Object tag) {
        measuring.clear();
        measuring.add(tag);
    }

    /** The tag's listeners are dropped. */
    public void stopMeasure(Object tag) {
        // The tag's listeners are removed as well, so a screen that measures again must set them
        // again.
        measuring.remove(tag);
        scanListeners.remove(tag);
        connectListeners.remove(tag);
        notificationListeners.remove(tag);
        writeListeners.remove(tag);
        readListeners.remove(tag);
    }

    public BluetoothService setScanListener(Object tag, ScanListener listener) {
        scanListeners.put(tag, listener);
        return this;
    }

    public BluetoothService setConnectListener(Object tag, ConnectListener listener) {
        connectListeners.put(tag, listener);
        return this;
    }

    public BluetoothService setNotificationListener(Object tag, NotificationListener listener) {
        notificationListeners.put(tag, listener);
        return this;
    }

    public BluetoothService setWriteListener(Object tag, WriteListener listener) {
        writeListeners.put(tag, listener);
        return this;
    }

    public BluetoothService setReadListener(Object tag, ReadListener listener) {
        readListeners.put(tag, listener);
        return this;
    }

    /**
     * Builds a fresh list of the listeners whose tag is measuring, so a listener may add or remove
     * listeners while being called without disturbing the map being walked. Example: listeners
     * under tags A and B with measuring {B} give a list with B's listener only.
     */
    private <T> List<T> active(Map<Object, T> listeners) {
        List<T> list = new ArrayList<>();
        for (Map.Entry<Object, T> e : listeners.entrySet()) {
            if (measuring.contains(e.getKey())) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    /*                                  Scanning                                 */

    public BluetoothService setScanTimeout(int millis) {
        this.scanTimeout = millis;
        return this;
    }

    /** Only devices of this name (ignoring case); null: any name. Clears the device filter. */
    public BluetoothService setNameFilter(String name) {
        // A null name gives null name filters and, since the device filter is cleared too,
        // buildFilters returns an empty list.
        return setNameFilters(name == null ? null : new String[]{name});
    }

    /** Only devices with one of these names. Clears the device filter. */
    public BluetoothService setNameFilters(String[] names) {
        this.nameFilters = names;
        this.deviceFilter = null;
        return this;
    }

    /** Only devices that advertise this service UUID. Clears the name filters. */
    public BluetoothService setDeviceFilter(String serviceUuid) {
        this.deviceFilter = serviceUuid;
        this.nameFilters = null;
        return this;
    }

    /**
     * 0: each device is reported once, as soon as it is found (onScanResult). A positive value:
     * the devices heard are reported in batches (onBatchScanResults) every that many ms.
     */
    public BluetoothService setScanType(int scanType) {
        this.scanType = scanType;
        return this;
    }

    /**
     * The service UUID filter takes precedence; otherwise one filter per name is made; with
     * neither set the list is empty.
     */
    List<ScanFilter> buildFilters() {
        List<ScanFilter> filters = new ArrayList<>();
        if (deviceFilter != null) {
            // ParcelUuid.fromString throws IllegalArgumentException on a string that is not a
            // UUID, so a bad device filter fails here, at startScan.
            filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(deviceFilter)).build());
        } else if (nameFilters != null) {
            for (String name : nameFilters) {
                filters.add(new ScanFilter.Builder().setDeviceName(name).build());
            }
        }
        return filters;
    }

    /**
     * A positive scanType becomes the report delay, so setScanType(2000) asks for batches every
     * 2000 ms; zero or a negative value asks for first-match callbacks instead.
     */
    ScanSettings buildSettings() {
        ScanSettings.ScanSettingsBuilder builder = new ScanSettings.ScanSettingsBuilder();
        if (scanType > 0) {
            builder.setReportDelay(scanType);
        } else {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH).setReportAll(false);
        }
        return builder.build();
    }

    /** Starts a scan with the filters and type set before; it stops after the scan timeout. */
    public void startScan(Activity activity) {
        // Lets a scan start even when init was never called.
        if (context == null) {
            context = activity.getApplicationContext();
        }
        // Cancels an earlier scan and its pending timeout first, so calling startScan twice
        // restarts the scan rather than running two on the same callback.
        stopScan();
        scanning = true;
        log("start scan, filters " + buildFilters().size() + ", type " + scanType);
        ScanManager.getInstance().startScan(buildFilters(), buildSettings(), scanCallback);
        // With the default of 10000, stopScan runs 10 s after the start.
        if (scanTimeout > 0) {
            handler.postDelayed(scanTimeoutTask, scanTimeout);
        }
    }

    public void stopScan() {
        // The timeout is removed even when no scan runs, and ScanManager is only told to stop
        // while scanning is true, so stopScan can be called at any time.
        handler.removeCallbacks(scanTimeoutTask);
        if (scanning) {
            scanning = false;
            ScanManager.getInstance().stopScan(scanCallback);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Lost devices are not passed on; listeners hear only devices that were found.
            if (callbackType == ScanSettings.CALLBACK_TYPE_MATCH_LOST) {
                return;
            }
            for (ScanListener l : active(scanListeners)) {
                l.onScanResult(result.getDevice(), result.getRssi(), result.getScanRecord());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // All listeners get the same copy rather than the list ScanManager passed in.
            List<ScanResult> copy = new ArrayList<>(results);
            for (ScanListener l : active(scanListeners)) {
                l.onBatchScanResults(copy);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan clears the flag and the timeout, so a later stopScan does not ask
            // ScanManager to stop it; each listener gets the raw error code and then a ScanError.
            scanning = false;
            handler.removeCallbacks(scanTimeoutTask);
            ScanError error = new ScanError(ScanListener.RESULT_ERROR, errorCode, "scan failed");
            for (ScanListener l : active(scanListeners)) {
                l.onScanFailed(errorCode);
                l.onScanError(error);
            }
        }
    };

    /*                                  Links                                    */

    public void connect(BluetoothDevice device) {
        if (context == null || device == null) {
            return;
        }
        // Closing any older link to this address keeps one BluetoothGatt per address, and removing
        // the key first makes the new put land at the end of the map, where currentGatt looks.
        BluetoothGatt old = gatts.remove(device.getAddress());
        if (old != null) {
            old.close();
        }
        // Queued descriptors belong to the link being replaced.
        pendingDescriptors.clear();
        for (ConnectListener l : active(connectListeners)) {
            l.onConnecting();
        }
        // autoConnect is false, so this is a direct connection attempt; its outcome arrives in
        // gattCallback.onConnectionStateChange.
        gatts.put(device.getAddress(), device.connectGatt(context, false, gattCallback));
    }

    public boolean isConnected() {
        // True when BluetoothManager reports any held link as connected; without a context or with
        // no links it is false.
        BluetoothManager bm = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        for (BluetoothGatt gatt : gatts.values()) {
            if (bm != null && bm.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public void disconnectAll() {
        // The maps are emptied before each link is disconnected and closed, so a callback that
        // still arrives finds no registered gatt: no onDisconnected is sent and a pending retry
        // does not reconnect.
        List<BluetoothGatt> list = new ArrayList<>(gatts.values());
        gatts.clear();
        retries.clear();
        pendingDescriptors.clear();
        for (BluetoothGatt gatt : list) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /** The newest open link. */
    private BluetoothGatt currentGatt() {
        // The last entry in insertion order; after connecting A then B it is B, and connecting A
        // again makes it A.
        BluetoothGatt last = null;
        for (BluetoothGatt gatt : gatts.values()) {
            last = gatt;
        }
        return last;
    }

    /**
     * Returns null when there is no link or the service or characteristic is absent;
     * gatt.getService finds nothing before service discovery, so call this after
     * onServicesDiscovered is reported.
     */
    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        BluetoothGatt gatt = currentGatt();
        if (gatt == null) {
            return null;
        }
        BluetoothGattService s = gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    /**
     * Looks up the characteristic on the newest link; with notify, its notifications go to the
     * notification listeners from now on. A missing one is reported as an Event.
     */
    public void discoverService(boolean notify, UUID service, UUID characteristic) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null) {
            // A missing characteristic is reported through the onNotify(Event) form with
            // GATT_FAILURE and code 0.
            Event event = new Event(BluetoothGatt.GATT_FAILURE, 0, "characteristic " + characteristic + " not found");
            for (NotificationListener l : active(notificationListeners)) {
                l.onNotify(event);
            }
            return;
        }
        if (notify) {
            BluetoothGatt gatt = currentGatt();
            // setCharacteristicNotification only lets the phone deliver notifications; the remote
            // device starts sending them once its CCCD is written with ENABLE_NOTIFICATION_VALUE.
            gatt.setCharacteristicNotification(c, true);
            BluetoothGattDescriptor d = c.getDescriptor(CCCD);
            if (d != null) {
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // Android runs one GATT operation at a time, so the head is written now only when
                // the queue was empty; otherwise onDescriptorWrite starts it. With three
                // characteristics through discoverServices, the first is written and the other two
                // wait.
                pendingDescriptors.add(d);
                if (pendingDescriptors.size() == 1) {
                    writeNextDescriptor(gatt);
                }
            }
        }
    }

    /**
     * When writeDescriptor refuses the head, it is dropped and the next is tried, so one refusal
     * does not stall the queue; if all are refused the queue simply empties.
     */
    private void writeNextDescriptor(BluetoothGatt gatt) {
        while (!pendingDescriptors.isEmpty()) {
            if (gatt.writeDescriptor(pendingDescriptors.get(0))) {
                return;
            }
            pendingDescriptors.remove(0);
        }
    }

    /**
     * Each characteristic is handled by discoverService, so each missing one sends its own failure
     * event.
     */
    public void discoverServices(boolean notify, UUID service, UUID[] characteristics) {
        for (UUID c : characteristics) {
            discoverService(notify, service, c);
        }
    }

    public void write(byte[] data, UUID service, UUID characteristic) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        // Failure is reported at once when the characteristic is missing, setValue fails or the
        // write cannot be started; a started write is reported later by onCharacteristicWrite.
        if (c == null || !c.setValue(data) || !currentGatt().writeCharacteristic(c)) {
            WriteEvent event = new WriteEvent(BluetoothGatt.GATT_FAILURE, 0, "write to " + characteristic + " failed");
            for (WriteListener l : active(writeListeners)) {
                l.onCharacteristicWrite(event);
            }
        }
    }

    /**
     * Retries only while this gatt is still the registered link for its address; a negative retry
     * count means no limit. With a count of 2: the first failure schedules retry 1, the second
     * retry 2, and the third (done 2, not below 2) gives up, closes the link and reports
     * ConnectError.
     */
    private void retryOrFail(final BluetoothGatt gatt, int status) {
        final String address = gatt.getDevice().getAddress();
        int done = retries.containsKey(address) ? retries.get(address) : 0;
        if (gatts.get(address) == gatt && (config.getRetryCount() < 0 || done < config.getRetryCount())) {
            retries.put(address, done + 1);
            log("connection to " + address + " failed (" + status + "), retry " + (done + 1));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after the delay, because connect or disconnectAll may have
                    // replaced or dropped the link in the meantime.
                    if (gatts.get(address) == gatt) {
                        gatt.connect();
                    }
                }
            }, RETRY_DELAY_MS);
            return;
        }
        // The counter is dropped so the next connect starts from zero; a gatt that is no longer
        // registered was already closed by connect or disconnectAll.
        retries.remove(address);
        if (gatts.get(address) == gatt) {
            gatts.remove(address);
            gatt.close();
        }
        // Code 0 marks a failed connection, code 1 a failed service discovery.
        ConnectError error = new ConnectError(status, 0, "connection to " + address + " failed");
        for (ConnectListener l : active(connectListeners)) {
            l.onConnectFailed(error);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A good link resets its retries and the descriptor queue, tells listeners
                    // onConnected, then starts discovery, whose outcome comes in
                    // onServicesDiscovered.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        retries.remove(gatt.getDevice().getAddress());
                        pendingDescriptors.clear();
                        for (ConnectListener l : active(connectListeners)) {
                            l.onConnected();
                        }
                        gatt.discoverServices();
                    } else if (status != BluetoothGatt.GATT_SUCCESS) {
                        retryOrFail(gatt, status);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED && gatts.containsValue(gatt)) {
                        // A link the app closed itself (disconnectAll) is not reported, as a closed
                        // BluetoothGatt reports nothing.
                        for (ConnectListener l : active(connectListeners)) {
                            l.onDisconnected();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        for (ConnectListener l : active(connectListeners)) {
                            l.onServicesDiscovered(gatt);
                        }
                    } else {
                        ConnectError error = new ConnectError(status, 1, "service discovery failed");
                        for (ConnectListener l : active(connectListeners)) {
                            l.onConnectFailed(error);
                        }
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The status is not checked: a failed write leaves the queue like a successful
                    // one, and the next descriptor is written.
                    if (!pendingDescriptors.isEmpty()) {
                        pendingDescriptors.remove(0);
                        writeNextDescriptor(gatt);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The value is read on the callback thread and set back on the main thread, because
            // the characteristic object can be reused and overwritten by a later notification
            // before the post runs.
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    characteristic.setValue(value);
                    for (NotificationListener l : active(notificationListeners)) {
                        l.onNotify(characteristic);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (WriteListener l : active(writeListeners)) {
                        // Success hands listeners the characteristic; failure hands them a
                        // WriteEvent carrying the GATT status.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            l.onCharacteristicWrite(characteristic);
                        } else {
                            l.onCharacteristicWrite(new WriteEvent(status, 0, "write failed"));
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ReadListener l : active(readListeners)) {
                        // Same split as writes: the characteristic on success, a ReadEvent with
                        // the status otherwise.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            l.onCharacteristicRead(characteristic);
                        } else {
                            l.onCharacteristicRead(new ReadEvent(status, 0, "read failed"));
                        }
                    }
                }
            });
        }
    };

    /*                           Advertising and server                          */

    public boolean isAdvertising() {
        return advertising;
    }

    /** Advertises this phone, connectable, with its name. */
    public void startAdvertising() {
        BluetoothAdapter adapter = getAdapter();
        // No advertiser when the adapter is missing or off; then, or when already advertising,
        // nothing starts.
        BluetoothLeAdvertiser advertiser = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeAdvertiser();
        if (advertiser == null || advertising) {
            return;
        }
        advertiser.startAdvertising(new AdvertiseSettings.Builder().setConnectable(true).build(),
                new AdvertiseData.Builder().setIncludeDeviceName(true).build(), advertiseCallback);
        advertising = true;
    }

    public void stopAdvertising() {
        BluetoothAdapter adapter = getAdapter();
        // The flag is cleared even when the adapter is now off and the advertiser cannot be told
        // to stop.
        if (advertising) {
            advertising = false;
            BluetoothLeAdvertiser advertiser = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeAdvertiser();
            if (advertiser != null) {
                advertiser.stopAdvertising(advertiseCallback);
            }
        }
    }

    /**
     * Only failure is handled; it resets the flag so startAdvertising can try again.
     */
    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            advertising = false;
            log("advertising failed " + errorCode);
        }
    };

    /** Opens this phone's GATT server (once). */
    public void startServer() {
        // Opens one server at most, and only with a context and an enabled adapter.
        if (server != null || context == null || !isEnabled()) {
            return;
        }
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        server = bm.openGattServer(context, new BluetoothGattServerCallback() {
        });
    }

    public void stopServer() {
        if (server != null) {
            server.close();
            // Reset to null so startServer can open a new one.
            server = null;
        }
    }

    /** Stops everything and forgets every listener. */
    public void release() {
        // Scanning, links, advertising and the server stop first, then every tag and listener is
        // forgotten; context and config stay, so the engine can be used again.
        stopScan();
        disconnectAll();
        stopAdvertising();
        stopServer();
        measuring.clear();
        scanListeners.clear();
        connectListeners.clear();
        notificationListeners.clear();
        writeListeners.clear();
        readListeners.clear();
    }
}
