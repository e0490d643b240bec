package com.bluetooth.chealth.oldBlue.callback;

/**
 * Sends a raw command to the connected device.
 */
public interface BleCommandSender {
    void onRawData(byte[] data);
}
