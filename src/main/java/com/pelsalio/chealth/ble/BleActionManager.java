/*
 * Process-wide singleton that remembers which device address and device type are currently usable,
 * and gates commands on that state. The activity feeds it connection progress through
 * markConnected, markBinded and markReady, and clears it on disconnect. perform runs an action
 * through the registered listener only when the requested address and type match the stored state.
 * dispatchIfUnmatched instead wipes the state and asks the listener to bind the device.
 */
package com.pelsalio.chealth.ble;

import android.text.TextUtils;

import com.socks.library.KLog;

public class BleActionManager {
    private static BleActionManager instance;

    /**
     * Index of the device type recorded by markBinded or markReady; clearState sets it back to 0.
     */
    private int deviceType;
    private boolean binded;
    private boolean connected;
    private boolean ready;
    private String address;
    private BleActionListener listener;

    public enum ActionType { BPG_SURVERY, KIT_BIND, KIT_UNBIND, KIT_FIND, WS_SYNC }

    public static BleActionManager getInstance() {
        if (instance == null) {
            instance = new BleActionManager();
        }
        return instance;
    }

    public void init(BleActionListener bal) {
        KLog.i("@----------BleActionManager init------------@");
        listener = bal;
    }

    /**
     * 根据连接状态执行指令
     * @return 是否需要建立连接
     */
    public boolean dispatchIfUnmatched(BleDeviceType p, String address) {
        // A match means the link is already usable, so no connection is needed. Otherwise the
        // stored state is wiped before the listener starts a bind. With no listener registered,
        // nothing is reset or started, but true is still returned.
        if (isMatched(p.getIndex(), address)) {
            //无需建立连接
            return false;
        } else {
            //状态复位，然后执行各类型定义的动作
            if (listener != null) {
                clearState();
                listener.onDeviceCommand(p, address);
            }
            return true;
        }
    }

    public void notifyReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * 在模糊匹配状态到下执行指令
     */
    public boolean perform(int device, String address, ActionType action, Object param) {
        // The action goes to the listener only on a full address and type match; otherwise false
        // is returned and nothing is sent.
        if (isMatched(device, address)) {
            if (listener != null) {
                listener.onAction(action, param);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在模糊匹配状态到下执行指令
     */
    public boolean perform(int device, String address, ActionType action) {
        return perform(device, address, action, null);
    }

    public boolean performAction(int device, String address, ActionType action) {
        return perform(device, address, action);
    }

    public boolean startAction(int device, String address, ActionType action) {
        return perform(device, address, action);
    }

    public boolean startConnect(BleDeviceType p, String address) {
        return dispatchIfUnmatched(p, address);
    }



    public void clearState() {
        connected = false;
        binded = false;
        ready = false;
        address = null;
        deviceType = 0;
    }

    public void reset() {
        clearState();
    }

    public String getAddress() {
        return address;
    }

    public boolean isConnected() {
        return connected;
    }

    public void markConnected() {
        connected = true;
    }

    public void markReady(int deviceType) {
        this.deviceType = deviceType;
        ready = true;
    }

    public void markBinded(String deviceAddress, int deviceType) {
        address = deviceAddress;
        this.deviceType = deviceType;
        binded = true;
    }

    /**
     * Example: after markBinded("AA", 3), isMatched(3, "AA") is true, but isMatched(1, "AA") is
     * false because the stored type is 3. An empty or null address on either side always gives
     * false, so nothing matches after clearState.
     */
    public boolean isMatched(int device, String newAddress) {
        return !TextUtils.isEmpty(address) && !TextUtils.isEmpty(newAddress) && address.equals(
                newAddress) && isStateMatch(device);
    }

    /**
     * Type 1 counts only once markReady has run, which happens after its bind result is handled.
     * Any other type counts as soon as markBinded records it.
     */
    public boolean isStateMatch(int deviceType) {
        if (deviceType == 1) {
            return this.deviceType == deviceType && ready;
        } else {
            return this.deviceType == deviceType && binded;
        }
    }


}
