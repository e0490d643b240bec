/*
 * Abstract scan callbacks for single results with device, RSSI and parsed ScanRecord, for batched
 * ScanResult lists, and for failures given either as a bare error code or as a ScanError.
 */
package com.bluetooth.chealth.ble.listener;

import android.bluetooth.BluetoothDevice;

import com.bluetooth.chealth.ble.event.ScanError;
import com.bluetooth.chealth.ble.scan.ScanRecord;
import com.bluetooth.chealth.ble.scan.ScanResult;

import java.util.List;

public abstract class ScanListener extends Wrapper {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;

    public abstract void onScanFailed(int errorCode);

    public abstract void onScanResult(BluetoothDevice device, int rssi, ScanRecord record);

    public abstract void onScanError(ScanError error);

    public abstract void onBatchScanResults(List<ScanResult> results);


}
