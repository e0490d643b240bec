/*
 * Shows a search-and-connect prompt for one Bluetooth device type and starts scanning for that
 * device as soon as the page is set up. The type arrives as an intent extra: 5 and 8 each pick
 * their own title, text, image, scan name and follow-up activity, while any other type keeps the
 * default title and scans with an empty name. A found device opens the matching page. A scan error
 * with code 0 offers a retry dialog, and the tv_bind_fair button opens the DEV_SCAN_NO page, whose
 * result restarts the scan. releaseBle returns the shared client to advertising and health
 * scanning before each scan and when the user leaves.
 */
package com.pelsalio.chealth.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.DialogHelper;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.pelsalio.chealth.helper.bluetooth.BluetoothScanner;
import com.pelsalio.chealth.helper.bluetooth.ScanListener;
import com.pelsalio.chealth.ui.service.ServiceEvent;

import framework.base.BaseActivity;

/**
 * 描述：蓝牙设备搜索连接提示页
 */

public class BluetoothTipsActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "type";

    @BindView(R.id.tv_bind_status)
    AppCompatTextView tvBindStatus;
    @BindView(R.id.iv_type)
    AppCompatImageView ivType;

    private int bleType;

    /**
     * Starts this page through AppUtils with the type stored under EXTRA_TYPE, which initData
     * reads back.
     */
    public static void launch(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        AppUtils.startActivityWithExtras(BluetoothTipsActivity.class, bundle);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        String actionTite = "未知";
        bleType = intentExtras.getInt(EXTRA_TYPE);
        // Any type other than 5 or 8 leaves the title at its default and the status text and image
        // as laid out.
        switch (bleType) {
            case 5:
                actionTite = AppUtils.getString(R.string.ws_connect);
                tvBindStatus.setText(AppUtils.getString(R.string.ws_connect_search));
                ivType.setImageResource(R.drawable.device_ws_bind);
                break;
            case 8:
                actionTite = AppUtils.getString(R.string.oxt_pelsalio);
                tvBindStatus.setText(AppUtils.getString(R.string.oxt_bing_tv));
                ivType.setImageResource(R.drawable.oxt_bing_bg);
                break;
        }
        actionBar.setTitle(actionTite);
        // Starts the device scan once the title is set; initActionBar does only scanning.
        initActionBar();
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_tips;
    }

    @OnClick({R.id.tv_bind_fair, R.id.tv_bind_no})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_fair:
                Bundle bundle = new Bundle();
                // Passes the device type on under the key Ble_type; request code 10 is matched in
                // onActivityResult.
                bundle.putInt("Ble_type", bleType);
                FragContainerAty.startPageForResultWithArgs(this, FragRoute.DEV_SCAN_NO, 10, bundle);

                break;
            case R.id.tv_bind_no:
                ServiceEvent.post(ServiceEvent.EventType.BLE_STOP_CONNECTED);
                finish();
                break;
        }
        // Runs after either button, so the Bluetooth client is reset both when leaving and when
        // moving to the next page.
        releaseBle();
    }

    private void initActionBar() {
        String bleName = "";
        // The scan name follows the same type mapping as initData; other types scan with an empty
        // name.
        switch (bleType) {
            case 5:
                bleName = "Chipsea-BLE";
                break;
            case 8:
                bleName = "Samo4 pulse oximeter";
                break;
        }
        // Resetting the client first drops any existing connections before the new scan starts.
        releaseBle();
        BluetoothScanner.startScan(this, bleName, new ScanListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // Posts the new-connection event before opening the matching page, then closes
                // this prompt.
                ServiceEvent.post(ServiceEvent.EventType.BLE_CONNECTED_NEW);
                switch (bleType) {
                    case 5:
                        AppUtils.startActivity(WsActivity.class);
                        break;
                    case 8:
                        AppUtils.startActivity(OxtActivity.class);
                        break;
                }
                finish();
            }

            @Override
            public void onError(int code) {
                // Only error code 0 offers a retry; other codes are ignored and the page stays
                // open.
                if (code == 0) {
                    showRetryDialog();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which has already started finishing the activity.
        releaseBle();
    }

    private void releaseBle() {
        BluetoothClient.getInstance().disconnectAll();
        BluetoothClient.getInstance().startAdvertising();
        BluetoothClient.getInstance().startHealthScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted, so returning from that page in any way restarts the scan.
        if (requestCode == 10) {
            AppUtils.showToastText("重新搜索设备,请稍后");
            initActionBar();
        }
    }

    private void showRetryDialog() {
        DialogHelper.showConfirmDialog(R.string.oxt_scan_fair, R.string.oxt_binding, R.string.oxt_bind_no, false,
                new DialogHelper.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Retrying calls initActionBar again, which resets the client and scans
                        // anew.
                        initActionBar();
                    }

                    @Override
                    public void onNegative() {
                        ServiceEvent.post(ServiceEvent.EventType.BLE_STOP_CONNECTED);
                        releaseBle();
                        finish();
                    }

                    @Override
                    public Activity getActivity() {
                        return BluetoothTipsActivity.this;
                    }
                });
    }
}
