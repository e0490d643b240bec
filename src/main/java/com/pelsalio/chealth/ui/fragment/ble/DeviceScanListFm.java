/*
 * Lists the devices a scan found, which arrive as a JSON array under CODE_DATA_KEY, and lets the
 * user check one and connect to it through BleActionManager. requestData decodes the list and
 * marks the device BleActionManager already holds, inserting it at the top if the scan missed it.
 * onConnectClick passes the checked row to connectDevice. If startConnect returns false,
 * connectDevice opens the device page at once. Otherwise the two onEventMainThread handlers finish
 * the work once connecting is set. Every exit returns RESULT_OK to DeviceScaningFm: a successful
 * connection sends RECONNECT_KEY false so that page closes too, and a rescan sends no extra so
 * that page scans again.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.DeviceSelectAdapter;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.ble.BleActionManager;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.ble.CloudBleEvent;
import com.pelsalio.chealth.ble.medicine.BoxEvent;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import framework.aid.Navigator;
import framework.android.client.AppClient;
import framework.base.ABaseAdapter;
import framework.base.BaseListSingleFrag;

import java.util.List;

/**
 * 搜索到的设备列表，手动确定
 */
public class DeviceScanListFm extends BaseListSingleFrag<DeviceStatus> {
    /**
     * Argument key for the device type index; it is the same string as DeviceScaningFm.BLE_TYPE,
     * so the bundle built there is read here.
     */
    public static final String BLE_TYPE = "Ble_type";

    /**
     * Argument key for the Gson-serialised List<DeviceStatus> that DeviceScaningFm.showResult puts
     * in the bundle.
     */
    public static final String CODE_DATA_KEY = "CODE_DATA";
    private AppCompatButton connectButton;
    private AppCompatButton rescanButton;

    private AppCompatTextView headerTitle;
    /**
     * Created during field initialisation and attached to the buttons in createBottomView.
     */
    private View.OnClickListener rescanListener = DeviceScanListRescanClick.create(this);
    private View.OnClickListener connectListener = DeviceScanListConnectClick.create(this);

    @Override
    protected ABaseAdapter createAdapter() {
        return createDeviceAdapter();
    }

    private int bleType;
    /**
     * Set only in connectDevice, and only when the type resolves. Both event handlers return early
     * until it is true, so BLE and box events from before the user pressed connect are ignored.
     */
    private boolean connecting;
    /**
     * The address of the device being connected. The event handlers pass it to the Navigator page
     * they open.
     */
    private String address;

    // 连接选中的设备
    void onConnectClick(View view) {
        // Positions count the header row added in onInit, so 0 is the header and INVALID_POSITION
        // means nothing is checked. Either case only shows a toast. For example, checked position
        // 2 connects to adapter item 1.
        int pos = listView.getCheckedItemPosition();
        if (pos == ListView.INVALID_POSITION || pos == 0) {
            AppUtils.showToastText("请选择一个进行连接");
        } else {
            // 减去列表头
            connectDevice(adapter.getItem(pos - 1));
        }
    }

    // 返回上一页重新扫描
    void onRescanClick(View view) {
        // The Intent has no RECONNECT_KEY, so DeviceScaningFm.onResultReceived falls back to true
        // and starts a new scan.
        getHostActivity().setResult(Activity.RESULT_OK, new Intent());
        onLeftClick();
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The header and single-choice mode are set, and bleType is read, before super.onInit
        // runs. Single-choice mode is what makes getCheckedItemPosition in onConnectClick return
        // the user's pick.
        listView.addHeaderView(createTitleHeader());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        bleType = getArguments().getInt(BLE_TYPE, 1);
        actionBar.setTitle(BleDeviceType.getConnectStringRes(bleType));

        super.onInit(savedInstanceState);
    }

    private View createTitleHeader() {
        View ret = LayoutInflater.from(getHostActivity()).inflate(R.layout.list_header_title, null);
        headerTitle = findView(ret, R.id.tv_head_title);
        headerTitle.setText(R.string.device_choose_one_hint);
        return ret;
    }

    @Override
    protected void requestData() {
        // A missing argument becomes an empty string. If JsonUtils yields null or an empty list,
        // showList is never called and the list stays empty.
        List<DeviceStatus> ret = JsonUtils.fromJson(getArguments().getString(CODE_DATA_KEY, ""), new TypeToken<List<DeviceStatus>>() {
        });
        if (ret != null && !ret.isEmpty()) {

            // Runs only when BleActionManager reports a state matching this device type; otherwise
            // the scanned list is shown unchanged.
            if (BleActionManager.getInstance().isStateMatch(bleType)) {
                // 检查已经连接的设备是否在搜索结果
                int idx = ret.indexOf(new DeviceStatus(BleActionManager.getInstance().getAddress()));
                if (idx > -1) {
                    // 在搜索结果中，标注已经连接
                    ret.get(idx).setConnected(true);
                } else {
                    // 不在搜索结果
                    DeviceStatus st = ret.get(0);
                    DeviceStatus synthStatus = new DeviceStatus(st.getType(),
                            BleActionManager.getInstance().getAddress(), st.getName());
                    synthStatus.setConnected(true);
                    ret.add(0, synthStatus);
                }
            }
            showList(ret);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected DeviceSelectAdapter createDeviceAdapter() {
        // The adapter is filled from the device store for bleType, so bleType must already be set
        // when createAdapter is called.
        List<Device> ret = AppClient.getInstance().getDeviceStore().getDevicesByType(bleType);
        return new DeviceSelectAdapter(getHostActivity(), ret);
    }

    @Override
    protected View createBottomView() {
        View ret = LayoutInflater.from(getHostActivity()).inflate(R.layout.lay_device_connect_bottom, null);
        connectButton = findView(ret, R.id.btn_connect);
        connectButton.setOnClickListener(connectListener);

        rescanButton = findView(ret, R.id.btn_rescan);
        rescanButton.setOnClickListener(rescanListener);
        return ret;
    }

    // 连接设备
    private void connectDevice(DeviceStatus dev) {
        int type = dev.getType();
        // If findByIndex returns null, the method does nothing: connecting stays false and no
        // loading dialog is shown.
        BleDeviceType ret = BleDeviceType.findByIndex(type);
        if (ret != null) {
            connecting = true;
            address = dev.getAddress();
            // When startConnect returns true, the loading dialog stays up until CloudBleEvent or
            // BoxEvent arrives. When it returns false, the else branch posts BLE_CONNECTED_NEW and
            // opens the device page immediately.
            if (BleActionManager.getInstance().startConnect(ret, address)) {
                showLoading(AppUtils.getString(R.string.connecting));
            } else {
                ServiceEvent.post(ServiceEvent.EventType.BLE_CONNECTED_NEW);
                // Type 2 opens openBeneCheck, 3 or 4 opens openBloodPressure and 1 opens openBox.
                // Any other type only posts the event and closes.
                if (type == 2) {
                    Navigator.openBeneCheck(getHostActivity(), address);
                } else if (type == 3 || type == 4) {
                    Navigator.openBloodPressure(getHostActivity(), address);
                } else if (type == 1) {
                    Navigator.openBox(getHostActivity(), address);
                }
                Intent ihj = new Intent();
                // RECONNECT_KEY false makes DeviceScaningFm.onResultReceived close that page
                // instead of rescanning.
                ihj.putExtra(DeviceScaningFm.RECONNECT_KEY, false);
                getHostActivity().setResult(Activity.RESULT_OK, ihj);
                onLeftClick();
            }
        }
    }

    // 蓝牙事件
    public void onEventMainThread(CloudBleEvent event) {
        int code = event.getCode();
        // BLE events are filtered by comparing the event code with bleType, so events for other
        // device types are dropped.
        if (code != bleType || !connecting) return;

        switch (event.getState()) {
            case NotSupported:
                dismissLoading();
                AppUtils.showToastText("连接失败,服务不一致");
                break;
            case Disconnected:
                dismissLoading();
                break;
            case Ready:
                // For code 1, Ready is not the end: the loading text changes and the flow
                // continues in the BoxEvent handler, which opens openBox once BINDED arrives with
                // true.
                if (code == 1) {
                    showLoading("获取药盒信息中....");
                } else {
                    dismissLoading();
                    ServiceEvent.post(ServiceEvent.EventType.BLE_CONNECTED_NEW);
                    // A Ready code other than 1 through 4 still posts the event, toasts and
                    // closes, but opens no page.
                    if (code == 2) {
                        Navigator.openBeneCheck(getHostActivity(), address);
                    } else if (code == 3 || code == 4) {
                        Navigator.openBloodPressure(getHostActivity(), address);
                    }
                    AppUtils.showToastText("连接成功");
                    Intent ihj = new Intent();
                    ihj.putExtra(DeviceScaningFm.RECONNECT_KEY, false);
                    getHostActivity().setResult(Activity.RESULT_OK, ihj);
                    onLeftClick();
                }
                break;
            case NotFound:
                dismissLoading();
                AppUtils.showToastText("连接失败");
                break;

        }
    }

    // 药盒事件
    public void onEventMainThread(BoxEvent event) {
        // Box events are gated by connecting only, with no bleType check.
        if (!connecting) {
            return;
        }
        switch (event.getType()) {
            case BINDED: {
                // 绑定结果
                dismissLoading();
                // The BINDED payload is cast to boolean; a payload of any other type fails the
                // cast. False keeps the user on this page with a toast.
                if ((boolean) event.getPayload()) {
                    ServiceEvent.post(ServiceEvent.EventType.BLE_CONNECTED_NEW);
                    Navigator.openBox(getHostActivity(), address);
                    Intent ihj = new Intent();
                    ihj.putExtra(DeviceScaningFm.RECONNECT_KEY, false);
                    getHostActivity().setResult(Activity.RESULT_OK, ihj);
                    onLeftClick();
                } else {
                    AppUtils.showToastText("药盒尝试绑定失败");
                }
            }
            break;
            case BIND_OTHER: {
                // 绑定存在错误
                dismissLoading();
                AppUtils.showToastText(AppUtils.formatString(R.string.box_invalid_key, (String) event.getPayload()));
            }
            break;
            // Unlike the other cases, Cmd_Fair leaves any loading dialog showing.
            case Cmd_Fair: {
                // 通信失败
                AppUtils.showToastText("药盒通信失败");
            }
            break;
            case BINDING: {
                // 正在绑定
                showLoading("正在绑定药盒中，请稍后...");
            }
            break;
        }
    }
}
