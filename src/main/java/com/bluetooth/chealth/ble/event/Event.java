package com.bluetooth.chealth.ble.event;

/**
 * An outcome of a Bluetooth operation: the GATT status, the operation's own code and a text.
 */
public class Event {
    private final int status;
    private final int code;
    private final String description;

    public Event(int status, int code, String description) {
        this.status = status;
        this.code = code;
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", code=" + code
                + ", description='" + description + "'}";
    }
}
