package com.bluetooth.chealth.oldBlue.listener;

/**
 * Link events that BleServiceActivity receives from its BleService.
 */
public interface BleServiceListener {

    default void onDisconnected() {
    }

    default void onServiceReady() {
    }

    default void onServicesDiscovered() {
    }

    default void onPrimaryServicesDiscovered(String address) {
    }

    void onError(String message, int errorCode);
}
