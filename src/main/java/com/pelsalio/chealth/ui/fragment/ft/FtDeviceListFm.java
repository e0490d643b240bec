/*
 * Shows the devices found by a scan as a single-choice list, and when the user confirms, connects
 * the chosen one and closes the page with a result. The scan page supplies two arguments: the scan
 * results as a JSON array under CODE_DATA_KEY, and the device type under BLE_TYPE_KEY. initData
 * reads the type and requestData parses the JSON and shows it. The connect and rescan buttons sit
 * in the bottom view and reach this class through small listener classes that call its static
 * handlers. Both paths set the host activity's result and then finish the page with onLeftClick.
 */
package com.pelsalio.chealth.ui.fragment.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.DeviceSelectAdapter;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.UrineActivity;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import framework.android.client.AppClient;
import framework.base.ABaseAdapter;
import framework.base.BaseListSingleFrag;

import java.util.List;

public class FtDeviceListFm extends BaseListSingleFrag<DeviceStatus> {

    /**
     * Has the same string value as FtDeviceScanFm.BLE_TYPE_KEY, which the scan page uses when it
     * fills the bundle for this page.
     */
    public static final String BLE_TYPE_KEY = "Ble_type";
    /**
     * Holds the Gson JSON text of the List of DeviceStatus built by the scan page's ScanCallback.
     */
    public static final String CODE_DATA_KEY = "CODE_DATA";

    private AppCompatTextView headerTitle;
    private AppCompatButton connectButton;
    private AppCompatButton rescanButton;

    private int bleType;

    /**
     * These are field initialisers, so both listeners exist before createBottomView attaches them
     * to the buttons.
     */
    private View.OnClickListener connectClick = ConnectClickListener.create(this);
    private View.OnClickListener rescanClick = RescanClickListener.create(this);

    @Override
    protected ABaseAdapter createAdapter() {
        return createDeviceAdapter();
    }

    /**
     * Because of the header row, a checked position of 2 maps to adapter item 1. INVALID_POSITION
     * means no row is checked, and both it and the header row only show a toast.
     */
    static void onConnectClick(FtDeviceListFm fragment, View view) {
        final int checked = fragment.listView.getCheckedItemPosition();
        if (checked == AbsListView.INVALID_POSITION || checked == 0) {
            AppUtils.showToastText("请选择一个进行连接");
        } else {
            // position 0 belongs to the list header
            fragment.connectDevice(fragment.adapter.getItem(checked - 1));
        }
    }

    /**
     * The result Intent carries no extras. The scan page's getBooleanExtra(RECONNECT_KEY, true)
     * therefore reads true and scans again.
     */
    static void onRescanClick(FtDeviceListFm fragment, View view) {
        Intent data = new Intent();
        fragment.getHostActivity().setResult(Activity.RESULT_OK, data);
        fragment.onLeftClick();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The header shifts every adapter row down by one, which onConnectClick undoes. Single
        // choice mode is what lets getCheckedItemPosition report the tapped row.
        listView.addHeaderView(createTitleHeader());
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // getArguments must not be null here. A missing type falls back to 1. createDeviceAdapter
        // filters devices by bleType, so bleType has to be set before the adapter is built.
        Bundle bundle = getArguments();
        bleType = bundle.getInt(BLE_TYPE_KEY, 1);
        actionBar.setTitle(BleDeviceType.getConnectStringRes(bleType));

        super.initData(savedInstanceState);
    }

    private View createTitleHeader() {
        // The header is inflated with a null parent, so the ListView supplies its layout params
        // when it is added.
        View head = LayoutInflater.from(getHostActivity()).inflate(R.layout.list_header_title, null);
        headerTitle = findView(head, R.id.tv_head_title);
        headerTitle.setText(R.string.device_choose_one_hint);
        return head;
    }

    @Override
    protected void requestData() {
        // A missing key gives an empty string. If parsing yields null or an empty list, the method
        // returns without calling showList.
        final String codeData = getArguments().getString(CODE_DATA_KEY, "");
        List<DeviceStatus> status = JsonUtils.fromJson(codeData, new TypeToken<List<DeviceStatus>>() {
        });
        if (status == null || status.isEmpty()) {
            return;
        }
        showList(status);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // no-op
    }

    protected DeviceSelectAdapter createDeviceAdapter() {
        // Reads bleType, so it only finds the right devices after initData has stored the
        // argument.
        final List<Device> devices = AppClient.getInstance().getDeviceManager().getDevicesByType(bleType);
        return new DeviceSelectAdapter(getHostActivity(), devices);
    }

    @Override
    protected View createBottomView() {
        // Inflates the bottom bar and wires both buttons to the listener fields that were created
        // when the fragment was constructed.
        final View bottom = LayoutInflater.from(getHostActivity()).inflate(R.layout.lay_device_connect_bottom, null);
        connectButton = findView(bottom, R.id.btn_connect);
        connectButton.setOnClickListener(connectClick);
        rescanButton = findView(bottom, R.id.btn_rescan);
        rescanButton.setOnClickListener(rescanClick);

        return bottom;
    }

    /**
     * Returns quietly when BleDeviceType has no entry for the device's type index. Otherwise it
     * posts BLE_CONNECTED_NEW, which the scan page handles by closing itself. Only for bleType 6
     * or 7 does it then set RESULT_OK with RECONNECT_KEY false, so the scan page closes instead of
     * rescanning. Type 7 also starts UrineActivity first. Other types post the event but set no
     * result and leave this page open.
     */
    private void connectDevice(DeviceStatus device) {
        if (BleDeviceType.findByIndex(device.getType()) == null) {
            return;
        }
        ServiceEvent.post(ServiceEvent.EventType.BLE_CONNECTED_NEW);

        if (bleType == 6) {
            Intent data = new Intent();
            data.putExtra(FtDeviceScanFm.RECONNECT_KEY, false);
            getHostActivity().setResult(Activity.RESULT_OK, data);
            onLeftClick();
        } else if (bleType == 7) {
            AppUtils.startActivity(UrineActivity.class);
            Intent data = new Intent();
            data.putExtra(FtDeviceScanFm.RECONNECT_KEY, false);
            getHostActivity().setResult(Activity.RESULT_OK, data);
            onLeftClick();
        }
    }
}
