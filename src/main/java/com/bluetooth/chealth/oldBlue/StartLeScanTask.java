/*
 * Starts the adapter scan with the device callback; it runs on the manager's cached pool, so the
 * start call stays off the main thread.
 */
package com.bluetooth.chealth.oldBlue;

import android.annotation.SuppressLint;

final class StartLeScanTask implements Runnable {
    private final BleScanManager manager;

    private StartLeScanTask(BleScanManager manager) {
        this.manager = manager;
    }

    public static Runnable create(BleScanManager manager) {
        return new StartLeScanTask(manager);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        manager.bluetoothAdapter.startLeScan(manager.deviceCallback);
    }
}
