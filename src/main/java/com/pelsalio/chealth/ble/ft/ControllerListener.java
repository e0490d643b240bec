/*
 * State codes that the controllers pass to onStateChanged. Several names share a value, so a
 * listener that receives 2 cannot tell STATE_READY from STATE_SCANNING.
 */
package com.pelsalio.chealth.ble.ft;

public interface ControllerListener {
    int STATE_TWELVE = 12;
    int STATE_SEVENTEEN = 17;
    int STATE_NINE = 9;

    int STATE_IDLE = 1;
    int STATE_BLUETOOTH_DISABLED = 1; // not found anything for bluetooth.
    int STATE_READY = 2;
    int STATE_SCANNING = 2;
    int STATE_DISCOVERY_COMPLETE = 3;
    int STATE_SCAN_FINISHED = 3;
    int STATE_NO_DEVICE = 4;
    int STATE_CONNECTING = 5;
    int STATE_LINK_UP = 6;
    int STATE_CONNECTED = 6;
    int STATE_CONNECT_FAILED = 7;
    int STATE_DISCONNECTED = 8;

    // 其他错误信息：
    int STATE_SYNC_ERROR = 9;
    int STATE_TIMEOUT = 10;
    int STATE_DATA_ERROR = 10;

    void onStateChanged(int bleState);
}
