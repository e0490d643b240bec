/*
 * Event subtype that WriteListener receives through its event-taking onCharacteristicWrite
 * overload.
 */
package com.bluetooth.chealth.ble.event;

public class WriteEvent extends Event {

    public WriteEvent(int status, int code, String description) {
        super(status, code, description);
    }
}
