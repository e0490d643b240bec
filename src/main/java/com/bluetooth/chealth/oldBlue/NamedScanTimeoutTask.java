/*
 * Handler task that ends a named scan when its timeout fires.
 */
package com.bluetooth.chealth.oldBlue;

final class NamedScanTimeoutTask implements Runnable {

    private final BleScanManager manager;

    private NamedScanTimeoutTask(BleScanManager manager) {
        this.manager = manager;
    }

    public static Runnable create(BleScanManager manager) {
        return new NamedScanTimeoutTask(manager);
    }

    @Override
    public void run() {
        // Does nothing once scanning is false, so a scan that has already ended reports no second
        // timeout.
        if (manager.scanning) manager.finishNamedScan();
    }
}
