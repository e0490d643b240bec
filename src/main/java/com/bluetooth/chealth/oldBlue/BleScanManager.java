/*
 * Runs a time-limited BLE scan for a target device and reports the outcome to a BleScanListener.
 * startScanFor and startNamedScan set the shared scanning flag and post a timeout on the
 * main-thread handler. They then start the adapter scan on a cached thread pool. In the device
 * scan, a match stops the scan and clears the flag; the named scan forwards matches until its
 * timeout. setListener must be called before any scan, because every outcome calls the listener.
 */
package com.bluetooth.chealth.oldBlue;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bluetooth.chealth.oldBlue.concurrent.ScheduledThreadPool;
import com.bluetooth.chealth.oldBlue.listener.BleScanListener;
import com.bluetooth.chealth.oldBlue.listener.DeviceFoundListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BleScanManager {
    /**
     * Length of one scan window, after which a timeout task ends the scan.
     */
    private static final long SCAN_DURATION_MS = 6000;
    /**
     * Delay, 30 seconds, before startScanDelayed calls startScanFor.
     */
    private static final long RETRY_DELAY_MS = 30000;
    private BleScanListener listener;
    /**
     * Package-visible so the timeout tasks can read it. It is true from scan start until a match
     * or the timeout stops the scan.
     */
    boolean scanning;
    BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private ScheduledExecutorService scheduler = null;
    private ExecutorService executor = null;
    DeviceFoundListener deviceCallback = new DeviceFoundListener() {


        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice) {
            // The scan is stopped first so that scanning is already false if the listener starts a
            // new scan from onDeviceFound.
            stopDeviceScan();
            listener.onDeviceFound(bluetoothDevice.getName(),bluetoothDevice.getAddress());
        }
    };
    NamedLeScanCallback namedCallback = new NamedLeScanCallback() {


        @Override
        public void onDeviceMatched(BluetoothDevice bluetoothDevice) {
            // This does not stop the scan; every matching advertisement reaches the listener until
            // the timeout.
            listener.onDeviceFound(bluetoothDevice.getName(),bluetoothDevice.getAddress());
        }
    };

    /**
     * Tied to the main looper, so timeouts and delayed starts run on the UI thread, and
     * cancelPending can remove them all at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BleScanManager(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Adapter scans are started on this pool, off the main thread.
        executor = Executors.newCachedThreadPool();
    }

    public void setListener(BleScanListener bleScanListener) {
        this.listener = bleScanListener;
    }

    private void executeTask(Runnable task) {
        executor.execute(task);
    }

    @SuppressLint("MissingPermission")
    private boolean isAdapterEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @SuppressLint("MissingPermission")
    private boolean enableBluetooth() {
        return isAdapterEnabled() && bluetoothAdapter.enable();
    }


    public void startScanDelayed(String targetName, String targetAddress) {
        // The posted task can still be dropped with cancelPending before it runs.
        handler.postDelayed(ScanStartTask.create(this, targetName,targetAddress), RETRY_DELAY_MS);
    }

    public void startScan(String targetName) {
        // Passes a null address, so only the name is set as the target.
        startScanFor(targetName,null);
    }

    
    public synchronized void startScanFor(String targetName, String targetAddress) {
        // If Bluetooth stays off, the listener gets onBluetoothUnavailable, and no scan or timeout
        // is scheduled. A call made while already scanning does nothing.
        if (!isAdapterEnabled() && !enableBluetooth()) {
            // 启用 Bluetooth Adapter 失败
            listener.onBluetoothUnavailable();
        } else if (!scanning) {
            // 若不处在 scanning 状态，则构造相关 Runnable，设定定时任务，扫描目标蓝牙，返回目标名称及地址
            {
                scanning = true;
                deviceCallback.setTarget(targetName, targetAddress);
                // The timeout is posted before the scan starts. Six seconds later ScanTimeoutTask
                // reports onScanTimeout unless a match has already cleared scanning.
                handler.postDelayed(ScanTimeoutTask.create(this), SCAN_DURATION_MS);
                executeTask(StartLeScanTask.create(this));
            }
        }
    }


     public void startNamedScan(String targetName) {
        // Same timeout pattern as startScanFor, but with the name-only callback; no adapter check
        // is made here.
        if (!scanning) {
            scanning = true;
            namedCallback.setTargetName(targetName);
            handler.postDelayed(NamedScanTimeoutTask.create(this), SCAN_DURATION_MS);
            executeTask(NamedStartLeScanTask.create(this));
        }
    }

    @SuppressLint("MissingPermission")
    private void stopDeviceScan() {
        // 停止扫描 DeviceFoundListener 回调
        bluetoothAdapter.stopLeScan(deviceCallback);
        scanning = false;
    }

    /**
     * Called from ScanTimeoutTask on the main thread.
     */
    final void finishDeviceScan() {
        stopDeviceScan();
        listener.onScanTimeout();
    }

    @SuppressLint("MissingPermission")
    final void finishNamedScan() {
        // 停止扫描 NamedLeScanCallback 回调
        bluetoothAdapter.stopLeScan(namedCallback);
        scanning = false;
        listener.onScanTimeout();
    }

    /**
     * Removes every pending handler task, including scan timeouts and delayed starts. A scan
     * already running keeps running with scanning still true.
     */
    public final synchronized void cancelPending() {
        // 取消定时任务
        handler.removeCallbacksAndMessages(null);
    }

    private void shutdownScheduler() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private void scheduleDelayedStart(String targetName, String targetAddress) {
        if (scheduler == null) {
            scheduler = new ScheduledThreadPool(1);
        }
        scheduler.schedule(new DelayedScanStartTask(targetName, targetAddress), 3, TimeUnit.SECONDS);
    }

    private class DelayedScanStartTask implements Runnable {
        private String name;
        private String address;

        DelayedScanStartTask(final String name, final String address) {
            this.name = name;
            this.address = address;
        }

        @Override
        public void run() {
            startScanFor(name, address);
        }
    }
}
