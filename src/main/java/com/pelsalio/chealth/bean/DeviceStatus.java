package com.pelsalio.chealth.bean;

import com.bluetooth.chealth.ble.scan.ScanResult;
import com.pelsalio.chealth.R;

/**
 * A device with its live connection state, as the device strip and the scan lists show it. Type -1
 * is the "add a device" cell.
 */
public class DeviceStatus extends Device {

    private boolean connected;

    public DeviceStatus(String address) {
        super(address);
    }

    public DeviceStatus(int type) {
        super(type);
    }

    public DeviceStatus(int type, String address, String name) {
        super(type, address, name, 0);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The string resource of the type's short name. */
    public int getSimpleStr() {
        switch (getType()) {
            case 1:
                return R.string.dev_box_simple;
            case 2:
                return R.string.dev_bc_simple;
            case 3:
            case 4:
                return R.string.dev_bpg_simple;
            case 5:
                return R.string.dev_ws_simple;
            case 6:
                return R.string.dev_ecg_simple;
            case 7:
                return R.string.dev_urin_simple;
            case 8:
                return R.string.dev_oxt_simple;
            default:
                return R.string.dev_add;
        }
    }

    public int getSimpleIv() {
        return getTypeIv();
    }

    /** The same device as the scan result's: equal addresses. */
    public boolean matches(ScanResult result) {
        return result != null && result.getDevice() != null && getAddress() != null
                && getAddress().equals(result.getDevice().getAddress());
    }
}
