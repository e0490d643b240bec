package com.bluetooth.chealth.oldBlue.callback;

import com.bluetooth.chealth.oldBlue.connection.BleConnection;

/**
 * A connection's owner: it sends commands and can close the link. A failed exchange closes it.
 */
public interface ConnectionCallback extends BleConnection {

    default void onFailed() {
        stopService();
    }

    void stopService();
}
