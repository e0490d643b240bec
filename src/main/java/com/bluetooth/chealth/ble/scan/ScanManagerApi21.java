/*
 * Runs each app scan as a platform BluetoothLeScanner scan through a PlatformWrapper, kept in a
 * map by the app's callback. Each platform result is converted to the app's ScanResult and handed
 * to the ScanSession, which applies the app's filters and settings. Calls for callbacks this class
 * does not hold go to ScanManagerLegacy.
 */
package com.bluetooth.chealth.ble.scan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans with BluetoothLeScanner (API 21+). The platform reports every advertisement at once; the
 * session filters, batches and tracks found/lost itself.
 */
@SuppressLint("MissingPermission")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ScanManagerApi21 extends ScanManagerLegacy {

    /**
     * Every access is made under this map's own lock.
     */
    private final Map<ScanCallback, PlatformWrapper> scans = new HashMap<>();

    ScanManagerApi21() {
    }

    @Override
    void startFilteredScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        ScanSession session = new ScanSession(filters, settings, callback);
        // canStart, from the superclass, decides whether the session may run; when it says no,
        // nothing is started here.
        if (!canStart(session)) {
            return;
        }
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            // Without an LE scanner (for example with the adapter off) the session is cancelled
            // and FEATURE_UNSUPPORTED is reported to it.
            session.cancel();
            session.reportError(ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED);
            return;
        }
        PlatformWrapper wrapper = new PlatformWrapper(session);
        synchronized (scans) {
            // Stored before the platform scan starts, so a stopScan right after can find it.
            scans.put(callback, wrapper);
        }
        // An empty platform filter list with low-latency mode makes the platform report every
        // advertisement as quickly as it can.
        scanner.startScan(new ArrayList<android.bluetooth.le.ScanFilter>(), platformSettings(), wrapper);
    }

    android.bluetooth.le.ScanSettings platformSettings() {
        return new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }

    @Override
    boolean isScanning(ScanCallback callback) {
        synchronized (scans) {
            if (scans.containsKey(callback)) {
                return true;
            }
        }
        return super.isScanning(callback);
    }

    @Override
    public void stopScan(ScanCallback callback) {
        PlatformWrapper wrapper;
        synchronized (scans) {
            wrapper = scans.remove(callback);
        }
        // A callback this class never started is handed to the superclass.
        if (wrapper == null) {
            super.stopScan(callback);
            return;
        }
        // The session is cancelled even when the adapter is now off, in which case the platform
        // stop is skipped.
        wrapper.session.cancel();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(wrapper);
        }
    }

    /**
     * Copies the device name, service UUIDs and raw bytes into the app's ScanRecord; a result
     * without a record gets a null record.
     */
    static ScanResult convert(android.bluetooth.le.ScanResult r) {
        android.bluetooth.le.ScanRecord pr = r.getScanRecord();
        ScanRecord record = pr == null ? null
                : new ScanRecord(pr.getDeviceName(), pr.getServiceUuids(), pr.getBytes());
        return new ScanResult(r.getDevice(), record, r.getRssi(), r.getTimestampNanos());
    }

    private static class PlatformWrapper extends android.bluetooth.le.ScanCallback {
        final ScanSession session;

        PlatformWrapper(ScanSession session) {
            this.session = session;
        }

        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            // The platform callbackType is not passed on; the session gets only the converted
            // result.
            session.onScanResult(convert(result));
        }

        @Override
        public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
            List<ScanResult> list = new ArrayList<>();
            for (android.bluetooth.le.ScanResult r : results) {
                list.add(convert(r));
            }
            // Batched platform results are converted together and delivered to the session as one
            // list.
            session.deliverResults(list, true);
        }

        @Override
        public void onScanFailed(int errorCode) {
            session.reportError(errorCode);
        }
    }
}
