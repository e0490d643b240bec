/*
 * Abstract callback that receives a read RSSI value together with a code.
 */
package com.bluetooth.chealth.ble.listener;

public abstract class RssiListener extends Wrapper {

    public abstract void onRssiRead(int rssi, int code);

}
