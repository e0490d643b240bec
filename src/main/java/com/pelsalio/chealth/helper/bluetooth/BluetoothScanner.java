/*
 * Starts device scans on the BluetoothClient singleton. Each call sets the client's tag, starts
 * the scan, and then registers the scan listener under that tag.
 */
package com.pelsalio.chealth.helper.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.bluetooth.chealth.ble.listener.ScanListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleScanListener;
import com.bluetooth.chealth.ble.scan.ScanRecord;

public class BluetoothScanner {

    /**
     * 搜索设备
     */
    public static void startScan(Activity activity, @NonNull String deviceType, @NonNull final DeviceScanCallback listener) {
        // The deviceType string serves as both the tag and the scan name filter. The listener is
        // registered after scan returns, even when scan only asked the user to enable Bluetooth or
        // location.
        BluetoothClient bluetoothClient = BluetoothClient.getInstance();
        bluetoothClient.setTag(deviceType)
                .scan(activity, deviceType)
                .setConnectionListener(new SimpleScanListener() {

                    @Override
                    public void onScanResult(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
                        super.onScanResult(device, rssi, scanRecord);
                        // Each scan result first calls disconnectAll, then passes the device to
                        // the callback.
                        BluetoothClient.getInstance().disconnectAll();
                        listener.onDeviceFound(device);
                    }

                    @Override
                    public void onScanFailed(int i) {
                        super.onScanFailed(i);
                        listener.onError(i);
                    }
                });

    }

    /**
     * 搜索设备
     */
    public static void startScanByType(Activity activity, @NonNull String deviceType, int type, ScanListener listener) {
        BluetoothClient bluetoothClient = BluetoothClient.getInstance();
        // The second setTag replaces the first, so the tag ends up as the boxed int type.
        // deviceType is used only as the device filter id, and the listener is registered under
        // type.
        bluetoothClient.setTag(deviceType)
                .setTag(type)
                .scanWithType(activity, deviceType, type)
                .setConnectionListener(listener);
    }



}
