/*
 * Scans for BLE devices advertising the service UUID of the chosen type, removes duplicates, and
 * opens either the device list page or the no-device page with request code 10. The next button
 * first checks Bluetooth, location and the coarse-location permission. onResultReceived handles
 * what those pages return: it closes this page when RECONNECT_KEY is false and scans again
 * otherwise. resetBluetooth runs before every scan, after scan errors and in onDestroy. A
 * BLE_CONNECTED_NEW or BLE_STOP_CONNECTED service event also closes the page.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.bluetooth.chealth.ble.event.ScanError;
import com.bluetooth.chealth.ble.listener.simple.SimpleScanListener;
import com.bluetooth.chealth.ble.scan.ScanRecord;
import com.bluetooth.chealth.ble.scan.ScanResult;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.PermissionHelper;
import com.pelsalio.chealth.helper.SubscriptionManager;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.pelsalio.chealth.helper.bluetooth.BluetoothScanner;
import com.pelsalio.chealth.ui.activity.BluetoothTipsActivity;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.LocationUtils;
import com.framework.util.VersionUtils;
import com.framework.util.inject.ViewInject;
import com.framework.widget.CWRelativeLayout;
import com.framework.widget.RatioMeasurer;
import com.google.gson.Gson;

import framework.base.BaseTitleFrag;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 扫描设备中
 */
public class DeviceScaningFm extends BaseTitleFrag {

    public static final String BLE_TYPE = "Ble_type";
    /**
     * Result extra read in onResultReceived, defaulting to true. Only DeviceScanListFm sets it, to
     * false, after a connection.
     */
    public static final String RECONNECT_KEY = "reconnect";


    @ViewInject(id = R.id.ad_layout)
    private CWRelativeLayout adLayout;
    @ViewInject(id = R.id.iv_type)
    private AppCompatImageView typeImage;
    @ViewInject(id = R.id.btn_next)
    private AppCompatButton nextButton;

    private int bleType;
    /**
     * Built in onInit from BleDeviceType.getServiceUuidByIndex(bleType); its string form filters
     * each scan.
     */
    private ParcelUuid scanUuid;
    /**
     * Created in onInit and cleared at the start of each scan, so a rescan lists only the devices
     * it finds.
     */
    private List<DeviceStatus> scannedDevices;

    @Override
    public void onDestroy() {
        resetBluetooth();
        SubscriptionManager.getInstance().unsubscribe(subscription);
        super.onDestroy();
    }

    /**
     * Drops all connections and restarts advertising and the health scan, in that order.
     */
    private void resetBluetooth() {
        BluetoothClient.getInstance().disconnectAll();
        BluetoothClient.getInstance().startAdvertising();
        BluetoothClient.getInstance().startHealthScan();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_device_scan;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        bleType = getArguments().getInt(BLE_TYPE, 1);
        scanUuid = new ParcelUuid(BleDeviceType.getServiceUuidByIndex(bleType));
        scannedDevices = new ArrayList<>();
        // The ratio is 25/40 = 0.625.
        adLayout.setRatio(RatioMeasurer.create(25d / 40d, true));
        actionBar.setTitle(BleDeviceType.getConnectStringRes(bleType));
        typeImage.setImageResource(BleDeviceType.getBackgroundRes(bleType));
        nextButton.setOnClickListener(DeviceScaningNextClick.create(this));
    }

    /**
     * 开始扫描/重新扫描
     */
    public void onNextClick(View view) {

        if (isBluetoothEnabled()) {
            // Types 5 and 8 do not scan here; they launch BluetoothTipsActivity instead.
            switch (bleType) {
                case 5:
                case 8:
                    BluetoothTipsActivity.launch(bleType);
                    break;
                default:
                    // Location must be on only from Android N upward. Below N the check is skipped
                    // and the flow goes straight to the permission request.
                    if (!LocationUtils.isLocationEnabled(getActivity()) && VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
                        AppUtils.showToastText("您的Android版本在7.0以上，扫描需要打开位置信息");
                        LocationUtils.openLocationSettings(getActivity());
                    } else {
                        // The scan starts only in onAllGranted, which also shows the loading text.
                        // A denial dismisses any loading dialog and shows a toast.
                        subscription = PermissionHelper.requestPermissions(new PermissionHelper.PermissionListener() {
                            @Override
                            public void onAllGranted() {
                                showLoading("搜索中");
                                scanDevices();
                            }

                            @Override
                            public void onPermissionDenied() {
                                dismissLoading();
                                AppUtils.showToastText("请允许晨光医家获取位置权限增加扫描精确度");
                            }

                            @Override
                            public Activity getActivity() {
                                return DeviceScaningFm.this.getActivity();
                            }
                        }, Manifest.permission.ACCESS_COARSE_LOCATION);
                        SubscriptionManager.getInstance().unsubscribe(subscription);
                    }
                    break;
            }
        } else {
            requestBluetoothEnable();
        }
    }

    @Override
    protected void onResultReceived(int requestCode, Intent data) {
        // Request code 10 is the one showResult uses for both the list page and the no-device
        // page, so both results arrive here.
        if (requestCode == 10) {
            boolean reconnect = data.getBooleanExtra(RECONNECT_KEY, true);
            if (!reconnect) {
                // 变化了设备
                onLeftClick();
            } else {
                if (isBluetoothEnabled()) {
                    showLoading("搜索中");
                    scanDevices();
                } else {
                    requestBluetoothEnable();
                }
            }
        }
    }

    private Subscription subscription;

    private void scanDevices() {
        resetBluetooth();
        // The list is cleared before each scan, so a rescan shows only the devices that scan
        // finds.
        scannedDevices.clear();
        BluetoothScanner.startScanByType(getActivity(), scanUuid.toString(),
                10000, new SimpleScanListener() {
                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                        // A null batch is handled like a scan error: toast, Bluetooth reset and no
                        // page opened.
                        if (results == null) {
                            AppUtils.showToastText("搜索蓝牙出现错误");
                            resetBluetooth();
                            dismissLoading();
                            return;
                        }
                        for (ScanResult scanResult : results) {
                            // findStatus skips any device already listed, so a device that appears
                            // twice, in one batch or across batches, is added once.
                            if (findStatus(scanResult) != null) continue;
                            ScanRecord record = scanResult.getScanRecord();
                            // Results without a scan record are dropped, so such a device never
                            // reaches the list page.
                            if (record != null) {
                                String name = record.getDeviceName();
                                scannedDevices.add(new DeviceStatus(bleType,
                                        scanResult.getDevice().getAddress(), name));
                            }
                        }
                        // Runs after every batch that is not null, so each batch opens a page,
                        // even one that adds nothing.
                        showResult();
                    }

                    @Override
                    public void onScanError(ScanError error) {
                        super.onScanError(error);
                        AppUtils.showToastText("搜索蓝牙出现错误");
                        resetBluetooth();
                        dismissLoading();
                    }

                });
    }

    /**
     * Returns the first listed device whose matches accepts the result, or null when none does.
     */
    private DeviceStatus findStatus(ScanResult scanResult) {
        for (DeviceStatus device : scannedDevices) {
            if (device.matches(scanResult)) {
                return device;
            }
        }
        return null;
    }

    private void showResult() {
        dismissLoading();
        // No devices opens DEV_SCAN_NO. Otherwise the list is serialised with Gson under
        // CODE_DATA_KEY, which DeviceScanListFm.requestData decodes.
        if (scannedDevices == null || scannedDevices.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt(DeviceScaningFm.BLE_TYPE, bleType);

            FragContainerAty.startPageFromFragmentWithArgs(this, FragRoute.DEV_SCAN_NO, 10, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(DeviceScaningFm.BLE_TYPE, bleType);

            bundle.putString(DeviceScanListFm.CODE_DATA_KEY, new Gson().toJson(scannedDevices));

            FragContainerAty.startPageFromFragmentWithArgs(this, FragRoute.DEV_SCAN_LIST, 10, bundle);
        }

    }

    @Override
    protected void onEvent(ServiceEvent event) {
        // Closes this page once a new connection is reported or connecting is stopped.
        if (event.getType() == ServiceEvent.EventType.BLE_CONNECTED_NEW ||
                event.getType() == ServiceEvent.EventType.BLE_STOP_CONNECTED) {
            onLeftClick();
        }
    }
}
