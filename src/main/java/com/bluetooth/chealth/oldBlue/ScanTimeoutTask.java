/*
 * Fires after the scan window and calls finishDeviceScan only while a scan is active, so a scan
 * already stopped by a match stays silent.
 */
package com.bluetooth.chealth.oldBlue;

final class ScanTimeoutTask implements Runnable {

    private final BleScanManager manager;

    private ScanTimeoutTask(BleScanManager manager) {
        this.manager = manager;
    }

    public static Runnable create(BleScanManager manager) {
        return new ScanTimeoutTask(manager);
    }

    @Override
    public void run() {
        if (manager.scanning) manager.finishDeviceScan();
    }
}
