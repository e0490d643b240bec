/*
 * Base fragment that, on creation, checks whether the device at the address from its arguments is
 * already usable and, by default, starts a bind when it is not. The outcome goes to onBindResult.
 * CloudBleEvent messages for this fragment's device type are passed to onBleState.
 */
package com.pelsalio.chealth.ble;

import android.os.Bundle;

import com.bluetooth.chealth.oldBlue.ConnectionState;
import com.socks.library.KLog;

import framework.base.ABaseFrag;

/**
 * 描述:配置活跃状态后，自动连接设备并扫描
 */
abstract public class CouldBleFm extends ABaseFrag {
    protected String address;

    @Override
    protected void initData(Bundle savedInstanceState) {
        onInitView(savedInstanceState);
    }

    protected void onInitView(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The address comes from the TAG_DATA argument. It stays null without arguments, and
            // then matching always fails.
            address = bundle.getString("TAG_DATA");
        }
        KLog.i("maddress----------------------" + address + " -------------------");

        //先查找相同的MAC地址
        boolean connected = (autoConnect()) ? (
                BleActionManager.getInstance().dispatchIfUnmatched(getBleType(), address)) : !
                BleActionManager.getInstance().isMatched(getBleType().getIndex(), address);

        // The flag is true when the device was not matched (with autoConnect, a bind was also
        // started) and false when it already matched.
        onBindResult(connected, address);
    }

    protected boolean isBleConnected() {
        // Same call as during initialisation: true means the device was not matched and a bind was
        // started.
        return BleActionManager.getInstance().dispatchIfUnmatched(getBleType(), address);
    }

    protected boolean autoConnect() {
        return true;
    }

    abstract protected BleDeviceType getBleType();

    abstract protected void onBindResult(boolean success, String address);

    /*                               蓝牙相关                                  */
    public void onEventMainThread(CloudBleEvent event) {
        if (event.getCode() == getBleType().getIndex()) {
            onBleState(event.getState());
        }
    }

    abstract protected void onBleState(ConnectionState code);

}
