/*
 * Delayed runnable that starts a device scan for a stored name and address. startScanDelayed posts
 * it, so the target is kept across the 30-second wait.
 */
package com.bluetooth.chealth.oldBlue;

final class ScanStartTask implements Runnable {
    private final BleScanManager manager;
    private final String name;
    private final String address;

    private ScanStartTask(BleScanManager manager, String name, String address) {
        this.manager = manager;
        this.name = name;
        this.address = address;
    }

    public static Runnable create(BleScanManager manager, String name, String address) {
        return new ScanStartTask(manager, name, address);
    }

    @Override
    public void run() {
        manager.startScanFor(name, address);
    }
}
