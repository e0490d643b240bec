/*
 * Runs scans through BluetoothAdapter.startLeScan and hands each sighting to a ScanSession, which
 * applies the filters and settings. Both start paths build a session and pass it to startLeScan.
 * startLeScan checks canStart, records a LeScanWrapper in leScans keyed by the callback, and then
 * starts the adapter scan. stopScan removes that entry, cancels the session and stops the adapter
 * scan with the same wrapper. The map pairs each callback with the one platform callback the
 * adapter knows.
 */
package com.bluetooth.chealth.ble.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans with BluetoothAdapter.startLeScan, for systems before API 21 and for legacy scans. The
 * session does the filtering, batching and found/lost tracking.
 */
@SuppressLint("MissingPermission")
class ScanManagerLegacy extends ScanManager {

    /**
     * Every access holds this map's own monitor. There is one entry per callback, and that is how
     * a second start for the same callback is rejected.
     */
    private final Map<ScanCallback, LeScanWrapper> leScans = new HashMap<>();

    ScanManagerLegacy() {
    }

    @Override
    void startFilteredScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        startLeScan(new ScanSession(filters, settings, callback));
    }

    @Override
    public void startLegacyScan(ScanCallback callback) {
        // A legacy scan has no filters and default settings: every-match callbacks with no
        // batching delay.
        startLeScan(new ScanSession(null, new ScanSettings.ScanSettingsBuilder().build(), callback));
    }

    @Override
    public void stopScan(ScanCallback callback) {
        LeScanWrapper wrapper;
        synchronized (leScans) {
            wrapper = leScans.remove(callback);
        }
        // A callback with no running scan leaves nothing to stop, so a repeated stop does nothing.
        if (wrapper != null) {
            wrapper.session.cancel();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // stopLeScan needs the same wrapper instance that was passed to startLeScan, which
                // is why the map keeps it.
                adapter.stopLeScan(wrapper);
            }
        }
    }

    /** False when this callback already runs a scan or Bluetooth is off (the session is told). */
    boolean canStart(ScanSession session) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            session.cancel();
            session.reportError(ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED);
            return false;
        }
        if (isScanning(session.getCallback())) {
            session.cancel();
            session.reportError(ScanCallback.SCAN_FAILED_ALREADY_STARTED);
            return false;
        }
        return true;
    }

    boolean isScanning(ScanCallback callback) {
        synchronized (leScans) {
            return leScans.containsKey(callback);
        }
    }

    private void startLeScan(ScanSession session) {
        if (!canStart(session)) {
            return;
        }
        LeScanWrapper wrapper = new LeScanWrapper(session);
        synchronized (leScans) {
            // The entry is stored before the scan starts, so the failure path below can find it
            // through stopScan.
            leScans.put(session.getCallback(), wrapper);
        }
        if (!BluetoothAdapter.getDefaultAdapter().startLeScan(wrapper)) {
            // When the adapter refuses the start, stopScan removes the entry and cancels the
            // session before the error is reported.
            stopScan(session.getCallback());
            session.reportError(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
    }

    private static class LeScanWrapper implements BluetoothAdapter.LeScanCallback {
        final ScanSession session;

        LeScanWrapper(ScanSession session) {
            this.session = session;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The raw record is parsed here, and null bytes give a null ScanRecord. Each sighting
            // is stamped with elapsed realtime in nanoseconds at the moment it is delivered.
            session.onScanResult(new ScanResult(device, ScanRecord.parseFromBytes(scanRecord), rssi,
                    SystemClock.elapsedRealtimeNanos()));
        }
    }
}
