/*
 * Runnable run on the manager's cached pool that starts the adapter scan with the name-matching
 * callback; it can only be built through create.
 */
package com.bluetooth.chealth.oldBlue;

import android.annotation.SuppressLint;

final class NamedStartLeScanTask implements Runnable {
    private final BleScanManager manager;

    private NamedStartLeScanTask(BleScanManager manager) {
        this.manager = manager;
    }

    public static Runnable create(BleScanManager manager) {
        return new NamedStartLeScanTask(manager);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        manager.bluetoothAdapter.startLeScan(manager.namedCallback);
    }
}
