/*
 * Event subtype passed to ConnectListener.onConnectFailed when a connection fails.
 */
package com.bluetooth.chealth.ble.event;

public class ConnectError extends Event {
    public ConnectError(int status, int code, String description) {
        super(status, code, description);
    }
}
