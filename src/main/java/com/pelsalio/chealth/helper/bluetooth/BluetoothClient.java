/*
 * A single shared front for the BluetoothService singleton. It passes through enable checks,
 * scanning, connection, service discovery, writes, advertising and server calls. Listeners are
 * registered with the service under the current tag, which defaults to "BLUE" and is changed by
 * setTag, so the tag must be set before the scan and listener calls it should apply to. The scan
 * methods share one guard: if Bluetooth is off they ask the user to turn it on, and on Android 7.0
 * and above with location off they show a toast and open location settings instead of scanning.
 * Most setters return this so calls can be chained.
 */
package com.pelsalio.chealth.helper.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bluetooth.chealth.ble.BluetoothService;
import com.bluetooth.chealth.ble.listener.ConnectListener;
import com.bluetooth.chealth.ble.listener.NotificationListener;
import com.bluetooth.chealth.ble.listener.ReadListener;
import com.bluetooth.chealth.ble.listener.ScanListener;
import com.bluetooth.chealth.ble.listener.WriteListener;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.LocationUtils;
import com.framework.util.SdkUtils;

import java.util.UUID;

public class BluetoothClient {

    /**
     * Passed to setScanTimeout by scan and scanWithFilters.
     */
    private static final int SCAN_TIMEOUT = 20000;
    private BluetoothService client;
    /**
     * The key that startMeasure and every listener registration in this class use; all callers of
     * the singleton share it.
     */
    private Object tag = "BLUE";

    private BluetoothClient() {
        client = BluetoothService.getInstance();
    }

    public static BluetoothClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isSupported() {
        return client.isSupported();
    }

    public boolean isEnabled() {
        return client.isEnabled();
    }

    public void requestEnable(Activity activity) {
        client.requestEnable(activity);
    }

    public void requestEnableForResult(Activity activity, int requestCode) {
        client.requestEnableForResult(activity, requestCode);
    }


    public boolean isConnected() {
        return client.isConnected();
    }

    public void disconnectAll() {
        client.disconnectAll();
    }

    public void stopScan() {
        client.stopScan();
    }

    public boolean isScanning() {
        return client.isScanning();
    }

    public boolean isAdvertising() {
        return client.isAdvertising();
    }

    public void startAdvertising() {
        client.startAdvertising();
    }

    public void stopAdvertising() {
        client.stopAdvertising();
    }

    public void startServer() {
        client.startServer();
    }

    public void stopServer() {
        client.stopServer();
    }

    /**
     * Uses the current tag, the same as startMeasure(getTag()).
     */
    public void startHealthScan() {
        client.startMeasure(tag);
    }

    public void startMeasure(Object tag) {
        client.startMeasure(tag);
    }

    public void stopMeasure(Object tag) {
        client.stopMeasure(tag);
    }

    public void release() {
        client.release();
    }

    /**
     * The String parameter is the name filter and shadows the field, while this.tag is what
     * startMeasure gets. Nothing is scanned when Bluetooth is off, or on Android 7.0 and above
     * when location is off. The method returns this either way, so chained listener calls still
     * register.
     */
    public BluetoothClient scan(Activity activity, String tag) {
        if (isEnabled()) {
            // Android 7.0 及以上扫描需要开启位置信息
            boolean locationEnable = LocationUtils.isLocationEnabled(activity);
            if (!locationEnable && SdkUtils.isAtLeast(Build.VERSION_CODES.N)) {
                AppUtils.showToastText("您的Android版本在7.0以上，扫描需要打开位置信息");
                LocationUtils.openLocationSettings(activity);
            } else {
                startMeasure(this.tag);
                client.setScanTimeout(SCAN_TIMEOUT)
                        .setNameFilter(tag)
                        .setScanType(0)
                        .startScan(activity);
            }
        } else {
            requestEnable(activity);
        }
        return this;
    }

    public BluetoothClient scanWithFilters(Activity activity, String[] filters) {
        if (isEnabled()) {
            boolean locationEnable = LocationUtils.isLocationEnabled(activity);
            if (!locationEnable && SdkUtils.isAtLeast(Build.VERSION_CODES.N)) {
                AppUtils.showToastText("您的Android版本在7.0以上，扫描需要打开位置信息");
                LocationUtils.openLocationSettings(activity);
            } else {
                startMeasure(this.tag);
                client.setScanTimeout(SCAN_TIMEOUT)
                        .setNameFilters(filters)
                        .setScanType(0)
                        .startScan(activity);
            }
        } else {
            requestEnable(activity);
        }
        return this;
    }

    /**
     * Filters by the given id through setDeviceFilter, behind the same Bluetooth and location
     * guards as scan.
     */
    public BluetoothClient scanWithType(Activity activity, @NonNull String id, int deviceType) {
        if (isEnabled()) {
            boolean locationEnable = LocationUtils.isLocationEnabled(activity);
            if (!locationEnable && SdkUtils.isAtLeast(Build.VERSION_CODES.N)) {
                AppUtils.showToastText("您的Android版本在7.0以上，扫描需要打开位置信息");
                LocationUtils.openLocationSettings(activity);
            } else {
                startMeasure(this.tag);
                client.setDeviceFilter(id)
                        .setScanTimeout(deviceType)
                        .setScanType(deviceType)
                        .startScan(activity);
            }
        } else {
            requestEnable(activity);
        }

        return this;
    }

    /**
     * The overload is chosen by the listener's static type. The ScanListener overloads of
     * setConnectionListener, setScanListener and setResultListener all register a scan listener.
     */
    public BluetoothClient setConnectionListener(ScanListener listener) {
        client.setScanListener(this.tag, listener);
        return this;
    }

    public BluetoothClient setScanListener(ScanListener listener) {
        return setConnectionListener(listener);
    }

    /**
     * Forwards to setScanListener(ConnectListener), which registers a connect listener with the
     * service.
     */
    public BluetoothClient setConnectionListener(ConnectListener listener) {
        return setScanListener(listener);
    }

    public BluetoothClient setResultListener(ScanListener listener) {
        return setConnectionListener(listener);
    }

    /**
     * Registers a write listener through setStateListener.
     */
    public BluetoothClient setResultListener(WriteListener listener) {
        return setStateListener(listener);
    }

    public void connect(@NonNull BluetoothDevice device) {
        client.connect(device);
    }

    /**
     * Takes a ConnectListener and registers it with setConnectListener under the current tag.
     */
    public BluetoothClient setScanListener(ConnectListener listener) {
        client.setConnectListener(this.tag, listener);
        return this;
    }

    public void discoverService(UUID service_uuid, UUID characteristic_uuid) {
        client.discoverService(true, service_uuid, characteristic_uuid);
    }

    public void discoverServices(UUID service_uuid, UUID[] characteristics) {
        client.discoverServices(true, service_uuid, characteristics);
    }

    public BluetoothClient setDataListener(NotificationListener listener) {
        client.setNotificationListener(this.tag, listener);
        return this;
    }

    public BluetoothClient writeData(byte[] data, UUID service_uuid, UUID characteristic_uuid) {
        client.write(data, service_uuid, characteristic_uuid);
        return this;
    }

    public BluetoothClient setStateListener(WriteListener listener) {
        client.setWriteListener(this.tag, listener);
        return this;
    }

    /**
     * The ReadListener overload registers a read listener.
     */
    public BluetoothClient setResultListener(ReadListener listener) {
        client.setReadListener(this.tag, listener);
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public BluetoothClient setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialization guarantees
     * that happens only once across threads.
     */
    private static class InstanceHolder {
        private static final BluetoothClient INSTANCE = new BluetoothClient();
    }
}
