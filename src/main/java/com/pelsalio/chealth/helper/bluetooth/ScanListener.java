package com.pelsalio.chealth.helper.bluetooth;

/**
 * Another name of {@link DeviceScanCallback}, the callback of BluetoothScanner.startScan.
 */
public interface ScanListener extends DeviceScanCallback {
}
