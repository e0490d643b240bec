package com.bluetooth.chealth.ble.event;

/**
 * A scan that could not run or failed; code is the ScanCallback error code.
 */
public class ScanError extends Event {
    public ScanError(int status, int code, String description) {
        super(status, code, description);
    }
}
