/*
 * Event subtype that ReadListener receives as the outcome of a characteristic read.
 */
package com.bluetooth.chealth.ble.event;

public class ReadEvent extends Event {
    public ReadEvent(int status, int code, String description) {
        super(status, code, description);
    }
}
