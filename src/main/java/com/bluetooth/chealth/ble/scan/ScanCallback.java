package com.bluetooth.chealth.ble.scan;

import java.util.List;

/**
 * Scan results of ScanManager, on the main thread. callbackType: 1 every match, 2 first match,
 * 4 match lost.
 */
public abstract class ScanCallback {

    public static final int SCAN_FAILED_ALREADY_STARTED = 1;
    public static final int SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 2;
    public static final int SCAN_FAILED_INTERNAL_ERROR = 3;
    public static final int SCAN_FAILED_FEATURE_UNSUPPORTED = 4;

    public void onScanResult(int callbackType, ScanResult result) {
    }

    public void onBatchScanResults(List<ScanResult> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
