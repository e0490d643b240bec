/*
 * Handles result packets: it reports a fixed length of 20, treats any bytes as valid, ignores
 * timeouts, and posts each packet passed to onPacket as a RESULT event.
 */
package com.pelsalio.chealth.ble.result;

import com.bluetooth.chealth.oldBlue.connection.BleConnection;
import com.pelsalio.chealth.ble.BleCommandHandler;

public class ResultProtocol extends BleCommandHandler {

    public ResultProtocol(BleConnection connection) {
        super.setConnection(connection);
    }

    @Override
    protected void onTimeout(int count) {
    }

    @Override
    protected int minLength() {
        return 20;
    }

    @Override
    protected boolean isValid(byte[] bytes) {
        return true;
    }

    @Override
    protected int getPacketLength(byte[] bytes) {
        return 20;
    }

    @Override
    protected void onPacket(byte[] bytes) {
        ResultEvent.postResult(bytes);
    }
}
