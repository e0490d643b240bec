/*
 * Shows the page for when a scan finds no devices, titled for the device type in the arguments.
 * Its next button sends RESULT_OK back to DeviceScaningFm with an empty Intent and closes, and
 * DeviceScaningFm then scans again.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.framework.util.inject.ViewInject;
import com.framework.widget.CWRelativeLayout;
import com.framework.widget.RatioMeasurer;

import framework.base.BaseTitleFrag;

/**
 * 扫描不到设备
 */
public class DeviceScanNoFm extends BaseTitleFrag {

    public static final String BLE_TYPE = "Ble_type";

    @ViewInject(id = R.id.ad_layout)
    private CWRelativeLayout adLayout;

    @ViewInject(id = R.id.btn_next)
    private AppCompatButton nextButton;

    private int bleType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bleType is read in onCreate, defaulting to 1, so it is set before onInit uses it for the
        // title.
        bleType = getArguments().getInt(BLE_TYPE, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_device_no;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        adLayout.setRatio(RatioMeasurer.create(0.8773333430290222, true));
        actionBar.setTitle(BleDeviceType.getConnectStringRes(bleType));
        nextButton.setOnClickListener(DeviceScanNoNextClick.create(this));

    }

    /**
     * 重新扫描
     */
    public void onNextClick(View view) {
        // The Intent carries no RECONNECT_KEY, so DeviceScaningFm.onResultReceived reads its
        // default of true and rescans.
        Intent ihj = new Intent();
        getHostActivity().setResult(Activity.RESULT_OK, ihj);
        onLeftClick();
    }

}
