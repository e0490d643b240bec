/*
 * Lets the user start a scan for devices of one type and sends the outcome to a follow-up page.
 * onCreate reads the type from the arguments and registers a ScanCallback with the shared
 * FtController. onDestroy removes the callback and, unless a returned result marked the scan
 * finished, closes the controller. Pressing next either starts the scan behind a loading indicator
 * or asks for Bluetooth to be enabled. The callback opens the no-device page or the device list
 * page with request code 10, and onResultReceived uses RECONNECT_KEY to choose between closing and
 * scanning again.
 */
package com.pelsalio.chealth.ui.fragment.ft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.bean.UrineDataBean;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.ble.ft.UrineListener;
import com.pelsalio.chealth.ble.ft.FtController;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.inject.ViewInject;
import com.framework.widget.CWRelativeLayout;
import com.framework.widget.RatioMeasurer;
import com.google.gson.Gson;

import framework.base.BaseTitleFrag;

import java.util.List;

public class FtDeviceScanFm extends BaseTitleFrag {

    public static final String BLE_TYPE_KEY = "Ble_type";
    public static final String RECONNECT_KEY = "reconnect";

    @ViewInject(id = R.id.ad_layout)
    private CWRelativeLayout adLayout;
    @ViewInject(id = R.id.iv_type)
    private AppCompatImageView typeImage;
    @ViewInject(id = R.id.btn_next)
    private AppCompatButton nextButton;

    private int bleType;
    private FtController controller;
    private ScanCallback scanCallback;
    /**
     * Becomes false only when a result arrives with RECONNECT_KEY false. While it stays true,
     * onDestroy closes the controller.
     */
    private boolean scanActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        bleType = bundle.getInt(BLE_TYPE_KEY, 1);
        controller = FtController.getInstance();
        scanCallback = new ScanCallback();
        // The controller is a shared instance, so this registration is paired with removeListener
        // in onDestroy.
        controller.addListener(scanCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a device was chosen the flag is false, and the controller is left open here.
        if (scanActive) {
            controller.close();
        }
        controller.removeListener(scanCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_device_scan;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        adLayout.setRatio(RatioMeasurer.create(0.625, true));
        // Both the title and the type image are looked up in BleDeviceType by bleType.
        actionBar.setTitle(BleDeviceType.getConnectStringRes(bleType));
        typeImage.setImageResource(BleDeviceType.getBackgroundRes(bleType));
        nextButton.setOnClickListener(NextClickListener.create(this));
    }

    /**
     * Public so that NextClickListener can call it. The loading indicator it shows is dismissed by
     * ScanCallback when state 3 or 4 arrives.
     */
    public void onNextClick(View view) {
        if (isBluetoothEnabled()) {
            showLoading("搜索中");
            controller.setModeAndScan(bleType);
        } else {
            requestBluetoothEnable();
        }
    }

    @Override
    protected void onResultReceived(int requestCode, Intent data) {
        // Request code 10 is the one both follow-up pages are started with in ScanCallback. data
        // must not be null here. A missing RECONNECT_KEY counts as true, so a bare result such as
        // the rescan button's scans again, while false marks the scan finished and closes this
        // page.
        if (requestCode == 10) {
            final boolean reconnect = data.getBooleanExtra(RECONNECT_KEY, true);
            if (!reconnect) {
                scanActive = false;
                onLeftClick();
            } else if (isBluetoothEnabled()) {
                showLoading("搜索中");
                controller.setModeAndScan(bleType);
            } else {
                requestBluetoothEnable();
            }
        }
    }

    @Override
    protected void onEvent(ServiceEvent e) {
        // connectDevice on the device list page posts this event, so a successful connect closes
        // this page as well.
        if (e.getType() == ServiceEvent.EventType.BLE_CONNECTED_NEW) {
            onLeftClick();
        }
    }

    /**
     * Acts only on states 3 and 4. Both dismiss the loading indicator and open a page with request
     * code 10, whose result comes back to onResultReceived.
     */
    private class ScanCallback implements UrineListener {

        @Override
        public void onStateChanged(int state) {
            if (state == 4) {
                // no device found
                dismissLoading();
                Bundle data = new Bundle();
                data.putInt(BLE_TYPE_KEY, bleType);
                // Only the device type is passed to the no-device page.
                FragContainerAty.startPageFromFragmentWithArgs(FtDeviceScanFm.this, FragRoute.DEV_SCAN_NO, 10, data);
            } else if (state == 3) {
                dismissLoading();
                List<DeviceStatus> statuses = controller.getDeviceStatuses();
                Bundle data = new Bundle();
                data.putInt(BLE_TYPE_KEY, bleType);
                // The statuses travel as a JSON string, which FtDeviceListFm.requestData parses
                // back into DeviceStatus objects.
                data.putString(FtDeviceListFm.CODE_DATA_KEY, (new Gson()).toJson(statuses));
                FragContainerAty.startPageFromFragmentWithArgs(FtDeviceScanFm.this, FragRoute.FT_SCAN_LIST, 10, data);
            }
        }

        @Override
        public void onSamples(List<Integer> data, int countIndex, int userLabel) {
            // no-op
        }

        @Override
        public void onUrineData(UrineDataBean bean) {
        }
    }
}
