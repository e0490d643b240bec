/*
 * Runs one body-fat measurement session against a BLE scale advertising the name Chipsea-BLE:
 * scan, connect, send the user's info packet, bind the device, then read result notifications.
 * Weight and fat arrive in a 20-byte frame and the other readings in a 15-byte frame, so the float
 * fields carry values between frames. When the 15-byte frame arrives, all readings go to the
 * adapter and are uploaded. A disconnect or scan error 0 posts StartMeasureRunnable to start over,
 * and leaving the view releases the connection and restarts advertising and the health scan.
 */
package com.pelsalio.chealth.ui.fragment.ws;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.bluetooth.chealth.ble.listener.simple.SimpleConnectListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleNotificationListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleScanListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleWriteListener;
import com.bluetooth.chealth.ble.scan.ScanRecord;
import com.bluetooth.chealth.oldBlue.util.ByteUtils;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.SurveyDataAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.ble.BleCommandHandler;
import com.pelsalio.chealth.ble.userinfo.UserInfoPacket;
import com.pelsalio.chealth.callback.RefreshCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.socks.library.KLog;

import framework.aid.BleConstants;
import framework.aid.SessionHelper;
import framework.aid.UserConfig;
import framework.android.client.AppClient;
import framework.android.client.OperationCallback;
import framework.android.network.JsonParams;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 体脂检测
 */

public class WsSurveyFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set only when the host activity implements RefreshCallback; it is told to refresh after a
     * successful upload.
     */
    private RefreshCallback listener;

    @Override
    public void onDestroyView() {
        // Released before super so the connection is dropped while the fragment's views still
        // exist.
        releaseBle();
        super.onDestroyView();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof RefreshCallback) {
            listener = (RefreshCallback) getActivity();
        }
    }

    /**
     * Disconnects everything and restarts advertising and the health scan; startMeasure also calls
     * it first, so each attempt begins from that state.
     */
    private void releaseBle() {
        BluetoothClient.getInstance().disconnectAll();
        BluetoothClient.getInstance().startAdvertising();
        BluetoothClient.getInstance().startHealthScan();
    }

    @Override
    protected void initData() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setBackgroundResource(R.color.action_bar_bg);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        SurveyDataAdapter adapter = new SurveyDataAdapter(SurveyDataAdapter.createDefaultItems());
        recyclerView.setAdapter(adapter);
        // The user's height string is parsed as centimetres, defaulting to 175 when unparsable,
        // and divided by 100, so 175 becomes 1.75 metres.
        startMeasure(adapter, StringUtils2.parseIntOrDefault(UserConfig.getInstance().getUser().getHt(), 175) / 100f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ws_surverys;
    }

    /**
     * Raw readings in tenths, set only in onNotify and never reset, so a 15-byte frame reuses
     * whatever weight, fat and bmi the last 20-byte frame left.
     */
    private float weight = 0, bmi = 0, fat = 0, visceralFat = 0, muscle = 0,
            bone = 0, water = 0, basalMetabolism = 0;

    /**
     * Turns raw tenths into real units: 655 becomes 65.5.
     */
    private float toRealValue(float value) {
        return value / 10;
    }

    /** SurveyUpdateTask's name for startMeasure. */
    final void updateSurveyProgress(SurveyDataAdapter adapter, float height) {
        startMeasure(adapter, height);
    }

    /**
     * Starts a new scan-connect-measure cycle; it is re-entered on retry with the same adapter and
     * height.
     */
    final void startMeasure(final SurveyDataAdapter adapter, final float height) {
        // Clears any earlier connection first, so a retry does not stack connections.
        releaseBle();
        BluetoothClient.getInstance().setTag("Chipsea-BLE").scan(getActivity(), "Chipsea-BLE")
                .setScanListener(new SimpleScanListener() {
                    @Override
                    public void onScanResult(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
                        super.onScanResult(device, rssi, scanRecord);
                        // Every scan result drops existing connections before connecting, so only
                        // the latest device found stays connected.
                        BluetoothClient.getInstance().disconnectAll();
                        BluetoothClient.getInstance().connect(device);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                        // Only error code 0 triggers a retry; other codes end the attempt.
                        switch (errorCode) {
                            case 0:
                                // Posting defers the restart to a later loop pass on this thread
                                // instead of re-entering startMeasure inside the scan callback.
                                new Handler().post(StartMeasureRunnable.create(WsSurveyFragment.this, adapter, height));
                                break;

                        }
                    }
                }).setConnectionListener(new SimpleConnectListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                BluetoothClient.getInstance().stopAdvertising();
                AppUtils.showToastText(AppUtils.getString(R.string.connected));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt) {
                super.onServicesDiscovered(gatt);
                // Subscribes to the notify characteristic whose frames onNotify parses.
                BluetoothClient.getInstance().discoverService(BleConstants.Fff1Uuids.SERVICE_UUID, BleConstants.Fff1Uuids.NOTIFY_CHARACTERISTIC_UUID);
                AppUtils.showToastText("正在测量,请稍后");
                // Old values are reset to the defaults before the new measurement starts.
                adapter.clearAll();
                adapter.addAll(SurveyDataAdapter.createDefaultItems());
                byte[] bytes = UserInfoPacket.build(UserConfig.getInstance().getUser());
                // The same user-info packet is written three times in a row.
                for (int i = 0; i < 3; i++) {
                    BluetoothClient.getInstance().writeData(bytes, BleConstants.Fff1Uuids.SERVICE_UUID, BleConstants.Fff1Uuids.WRITE_CHARACTERISTIC_UUID);
                }
                // The bind result is ignored: both callbacks are empty.
                AppClient.getInstance().getBleApi().bindDevice(new Device(5, gatt.getDevice().getAddress(), BleConstants.DEVICE_CHIPSEA_BLE, 1), new OperationCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                    }
                });
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                // Each disconnect restarts the whole cycle, including a fresh releaseBle and scan.
                new Handler().post(StartMeasureRunnable.create(WsSurveyFragment.this, adapter, height));
            }

        }).setStateListener(new SimpleWriteListener()).setDataListener(new SimpleNotificationListener() {
            @Override
            public void onNotify(BluetoothGattCharacteristic characteristic) {
                super.onNotify(characteristic);
                byte[] value = characteristic.getValue();
                // Only frames whose byte at index 3 is 0x12 count as results; any other frame is
                // ignored.
                if (value[3] == 0x12) {
                    AppUtils.showToastText("测量成功");
                    switch (value.length) {
                        // Offsets 5 to 14 hold water, muscle, basal metabolism, visceral fat and
                        // bone; combined with the stored weight, bmi and fat, they complete the
                        // result shown and uploaded.
                        case 15:
                            //体脂
                            visceralFat = ByteUtils.bytesToInt(BleCommandHandler.subBytes(value, 11, 2));
                            muscle = ByteUtils.bytesToInt(BleCommandHandler.subBytes(value, 7, 2));
                            bone = ByteUtils.bytesToInt(BleCommandHandler.subBytes(value, 13, 1));
                            water = ByteUtils.bytesToInt(BleCommandHandler.subBytes(value, 5, 2));
                            basalMetabolism = ByteUtils.bytesToInt(BleCommandHandler.subBytes(value, 9, 2));
                            adapter.setData(toRealValue(weight), toRealValue(bmi),
                                    toRealValue(fat), toRealValue(visceralFat), toRealValue(muscle),
                                    toRealValue(bone), toRealValue(water), toRealValue(basalMetabolism));
                            uploadResult();
                            break;
                        case 20:
                            // Weight is read from bytes 15 and 16 and fat from bytes 17 and 18;
                            // both are only stored until the 15-byte frame arrives.
                            weight = ByteUtils.bytesToInt(BleCommandHandler.subBytes(value, 15, 2));
                            fat = ByteUtils.bytesToInt(BleCommandHandler.subBytes(value, 17, 2));
                            // Computed from raw tenths, so dividing by 10 later gives real BMI:
                            // 655 / 1.75² ≈ 213.9, rounded to 214, shown as 21.4.
                            bmi = Math.round(weight / Math.pow(height, 2));
                            break;
                    }
                }
            }
        });
    }


    /**
     * Sends one record, using the same field names the notes list reads back, with every value
     * converted by toRealValue and the time in seconds.
     */
    private void uploadResult() {
        List<JsonParams> list = new ArrayList<>();
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("tizhong", toRealValue(weight));
        params.put("bmi", toRealValue(bmi));
        params.put("zhifanglv", toRealValue(fat));
        params.put("neizangzhifanglv", toRealValue(visceralFat));
        params.put("jiroubilie", toRealValue(muscle));
        params.put("guzhong", toRealValue(bone));
        params.put("shuifenbilie", toRealValue(water));
        params.put("jichudaixielv", toRealValue(basalMetabolism));
        params.put("create_at", String.valueOf(TimeUtils.currentTimeSeconds()));
        list.add(params);
        HealthApi.getInstance().uploadBodyScaleRecords(list, new ResponseCallback<ApiStatus>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(ApiStatus obj) {
                // A reply can arrive with success false; that case gets the same retry toast as a
                // network error, and only success notifies the host.
                if (obj.isSuccess()) {
                    KLog.i("上传成功");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    AppUtils.showToastText("数据上传失败,请重新测量");
                }
            }

            @Override
            public void onError(ErrorResult error) {
                KLog.i(error.getErrorMessage());
                AppUtils.showToastText("数据上传失败,请重新测量");
            }
        });
    }
}
