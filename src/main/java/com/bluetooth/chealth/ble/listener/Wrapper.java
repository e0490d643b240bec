/*
 * Holds one arbitrary attached value, which each listener base class here inherits.
 */
package com.bluetooth.chealth.ble.listener;

public abstract class Wrapper {
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
