package com.bluetooth.chealth.oldBlue.callback;

/**
 * What a BleManager reports about its link.
 */
public interface BleCallbacks {

    void onBleNotEnabled();

    void onNoDeviceFound();

    void onDeviceFound(String name, String address);

    void onDeviceDisconnecting();

    void onDeviceDisconnected();

    void onDeviceConnected();

    /** The required services were found and notifications are on. */
    void onDeviceReady(String address);

    void onNotSupported();

    void onError(String message, int errorCode);

    void onDataReceived(byte[] data);
}
