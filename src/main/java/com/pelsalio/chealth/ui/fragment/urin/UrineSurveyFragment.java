/*
 * Runs one urine measurement over Bluetooth LE, then shows and uploads the result. initData builds
 * a UrineParser that calls back into this fragment, then starts a scan. A found device is
 * connected, its FFE0 service is set up, and the device is registered through the device API.
 * Notification frames go to the parser one byte at a time; an exact eight-byte frame is treated as
 * "no data" instead. A parsed result fills the eleven bound views and is uploaded as a one-item
 * batch. The shared BluetoothClient singleton is reset before the scan and again when the view is
 * destroyed.
 */
package com.pelsalio.chealth.ui.fragment.urin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.bluetooth.chealth.ble.listener.simple.SimpleConnectListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleNotificationListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleScanListener;
import com.bluetooth.chealth.ble.listener.simple.SimpleWriteListener;
import com.bluetooth.chealth.ble.scan.ScanRecord;
import com.bluetooth.chealth.oldBlue.utils.ByteUtils;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.UrineDataBean;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.ble.ft.UrineParser;
import com.pelsalio.chealth.callback.RefreshCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.bluetooth.BluetoothClient;
import com.framework.util.TimeUtils;
import com.framework.widget.UrinDataView;
import com.socks.library.KLog;

import framework.aid.AccountHelper;
import framework.aid.BleConstants;
import framework.android.client.AppClient;
import framework.android.client.OperationCallback;
import framework.android.network.JsonParams;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UrineParser.Callback, so this fragment learns measurement outcomes only through
 * onUrineData and onNoData.
 */
public class UrineSurveyFragment extends BaseFragment implements UrineParser.Callback {
    @BindView(R.id.dv_leu)
    UrinDataView mDvLeu;
    @BindView(R.id.dv_nit)
    UrinDataView mDvNit;
    @BindView(R.id.dv_ubg)
    UrinDataView mDvUbg;
    @BindView(R.id.dv_pro)
    UrinDataView mDvPro;
    @BindView(R.id.dv_ph)
    UrinDataView mDvPh;
    @BindView(R.id.dv_bld)
    UrinDataView mDvBld;
    @BindView(R.id.dv_sg)
    UrinDataView mDvSg;
    @BindView(R.id.dv_ket)
    UrinDataView mDvKet;
    @BindView(R.id.dv_bil)
    UrinDataView mDvBil;
    @BindView(R.id.dv_glu)
    UrinDataView mDvGlu;
    @BindView(R.id.dv_vc)
    UrinDataView mDvVc;

    /**
     * Built in initData before the scan starts, because the notification listener feeds every
     * 19-byte frame into it.
     */
    private UrineParser presenter;
    /**
     * The host activity, kept only when it implements RefreshCallback; it stays null otherwise,
     * and then a successful upload refreshes nothing.
     */
    private RefreshCallback listener;

    @Override
    public void onDestroyView() {
        // Releases the shared client before the base teardown so that no connection made by this
        // screen outlives its view.
        releaseBleResources();
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof RefreshCallback) {
            listener = (RefreshCallback) this.getActivity();
        }

    }

    /**
     * Puts the shared client back into its idle state: it drops every connection, then restarts
     * advertising and the health scan. It runs both before a new measurement and when the view is
     * destroyed.
     */
    private void releaseBleResources() {
        BluetoothClient.getInstance().disconnectAll();
        BluetoothClient.getInstance().startAdvertising();
        BluetoothClient.getInstance().startHealthScan();
    }

    @Override
    protected void initData() {
        presenter = new UrineParser(this);
        startBleMeasure();
    }

    private void startBleMeasure() {
        // Clears any earlier connection and scan before starting the tagged scan, so stale
        // listeners do not receive the new device's events.
        releaseBleResources();
        BluetoothClient.getInstance().setTag("BLE-EMP-Ui").scan(getActivity(), "BLE-EMP-Ui").setScanListener(new
                SimpleScanListener() {
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
                super.onScanResult(device, rssi, scanRecord);
                // Each scan result drops any current connection before connecting, so a later
                // result replaces an earlier device rather than adding a second one.
                BluetoothClient.getInstance().disconnectAll();
                BluetoothClient.getInstance().connect(device);
            }
        }).setConnectionListener(new SimpleConnectListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                // Advertising stays off while a device is connected; releaseBleResources turns it
                // back on.
                BluetoothClient.getInstance().stopAdvertising();
                AppUtils.showToastText(AppUtils.getString(R.string.connected));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt) {
                super.onServicesDiscovered(gatt);
                // Selects the FFE0 service and its write characteristic before the user is told
                // that measuring has begun.
                BluetoothClient.getInstance().discoverService(BleConstants.Ffe0Uuids.SERVICE_UUID,
                        BleConstants.Ffe0Uuids.WRITE_CHARACTERISTIC_UUID);
                AppUtils.showToastText("正在测量,请稍后");
                // Registers the connected address as a device using the same index for its type
                // and its name lookup. Errors are ignored, so a failed insert does not stop the
                // measurement.
                AppClient.getInstance().getDeviceApi().addDevice(new Device(7,
                        gatt.getDevice().getAddress(), BleDeviceType.getNameByIndex(7), 1), new
                        OperationCallback() {

                    @Override
                    public void onError(int errorCode, String msg) {

                    }

                    @Override
                    public void onSuccess() {
                        KLog.i("尿检仪设备插入数据库成功");
                    }
                });
            }
        }).setResultListener(new SimpleWriteListener()).setDataListener(new
                SimpleNotificationListener() {
                    @Override
                    public void onNotify(BluetoothGattCharacteristic characteristic) {
                        super.onNotify(characteristic);
                        byte[] bytes = characteristic.getValue();
                        // Logs every frame as hex followed by its length.
                        KLog.i(ByteUtils.toHexString(bytes) + "   " + bytes.length);
                        // Only this one exact eight-byte sequence is reported as "no data", and
                        // only 19-byte frames are parsed. Frames of any other length or content
                        // are dropped silently.
                        if (bytes.length == 8 && bytes[0] == -109 && bytes[1] == -114 && bytes[2] == 5 &&
                                bytes[3] == 0 && bytes[4] == 8 && bytes[5] == 7 && bytes[6] == 34 && bytes[7] == 53) {
                            onNoData();
                        } else if (bytes.length == 19) {
                            // Feeds the parser byte by byte; any framing across notifications is
                            // left to UrineParser.
                            for (byte b : bytes) {
                                presenter.feed(b);
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_urin_tab_survery;
    }

    /**
     * Shows each of the eleven values in its view, then sends the same values under short keys,
     * together with the session id as user_id and a timestamp, as a single-element batch.
     */
    public void uploadUrineData(UrineDataBean bean) {
        KLog.d("onUrineDataGet");
        mDvLeu.setData(bean.getLeuStr());
        mDvNit.setData(bean.getNitStr());
        mDvUbg.setData(bean.getUbgStr());
        mDvPro.setData(bean.getProStr());
        mDvPh.setData(bean.getPhStr());
        mDvBld.setData(bean.getBldStr());
        mDvSg.setData(bean.getSgStr());
        mDvKet.setData(bean.getKetStr());
        mDvBil.setData(bean.getBilStr());
        mDvGlu.setData(bean.getGluStr());
        mDvVc.setData(bean.getVcStr());
        List<JsonParams> datas = new ArrayList<>();
        JsonParams params = new JsonParams();
        params.put("user_id", AccountHelper.getInstance().getSessionId());
        params.put("leu", bean.getLeuStr());
        params.put("nit", bean.getNitStr());
        params.put("ubg", bean.getUbgStr());
        params.put("pro", bean.getProStr());
        params.put("ph", bean.getPhStr());
        params.put("bld", bean.getBldStr());
        params.put("sg", bean.getSgStr());
        params.put("ket", bean.getKetStr());
        params.put("bil", bean.getBilStr());
        params.put("glu", bean.getGluStr());
        params.put("vc", bean.getVcStr());
        // Stamped with the current time in seconds at upload, not at the moment the frame arrived.
        params.put("create_at", String.valueOf(TimeUtils.currentTimeSeconds()));
        datas.add(params);
        HealthApi.getInstance().uploadUrineBatch(datas, new ResponseCallback<ApiStatus>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(ApiStatus data) {
                // The host is refreshed only when the server reports success. A failed status or
                // an error is logged and shown to the user.
                if (data.isSuccess()) {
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

    @Override
    public void onUrineData(UrineDataBean data) {
        uploadUrineData(data);
    }

    @Override
    public void onNoData() {
        AppUtils.showToastText("测量出现问题,请重新测量");

    }
}
