/*
 * ScanListener with all four callbacks left empty, so results, batches and failures are accepted
 * and dropped. A subclass can override just the callbacks it needs.
 */
package com.bluetooth.chealth.ble.listener.simple;

import android.bluetooth.BluetoothDevice;

import com.bluetooth.chealth.ble.event.ScanError;
import com.bluetooth.chealth.ble.listener.ScanListener;
import com.bluetooth.chealth.ble.scan.ScanRecord;
import com.bluetooth.chealth.ble.scan.ScanResult;

import java.util.List;

public class SimpleScanListener extends ScanListener {
    @Override
    public void onScanFailed(int errorCode) {

    }

    @Override
    public void onScanResult(BluetoothDevice device, int rssi, ScanRecord record) {

    }

    @Override
    public void onScanError(ScanError error) {

    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {

    }
}
