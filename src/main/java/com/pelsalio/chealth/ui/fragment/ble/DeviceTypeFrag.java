/*
 * Lists device types 1 to 8 under a title header. Tapping a type opens the next page with that
 * type in the BLE_TYPE argument: type 7 goes to FT_SCAN, type 6 does nothing, and every other type
 * goes to DEV_CONNECT. The page closes when a BLE_CONNECTED_NEW service event arrives.
 */
package com.pelsalio.chealth.ui.fragment.ble;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.DeviceChooseAdapter;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;

import framework.base.ABaseAdapter;
import framework.base.BaseListSingleFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * Device type list
 * 设备类型列表
 */
public class DeviceTypeFrag extends BaseListSingleFrag<Device> implements
        AdapterView.OnItemClickListener {

    @Override
    protected ABaseAdapter createAdapter() {
        return createTypeAdapter();
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The header is added before super.onInit, so item positions include it as row 0.
        listView.addHeaderView(createTitleHeader());
        super.onInit(savedInstanceState);
    }

    protected DeviceChooseAdapter createTypeAdapter() {
        return new DeviceChooseAdapter(getHostActivity());
    }

    private View createTitleHeader() {
        View ret = LayoutInflater.from(getHostActivity()).inflate(R.layout.list_header_title, null);
        AppCompatTextView headerTitle = findView(ret, R.id.tv_head_title);
        headerTitle.setText(R.string.device_choose_hint);

        return ret;
    }

    @Override
    protected View createBottomView() {
        // Returning null means this list has no bottom view, unlike DeviceScanListFm.
        return null;
    }

    @Override
    protected void requestData() {
        // The list is fixed to the eight type indexes in order; nothing is loaded.
        List<Device> ret = new ArrayList<>();
        ret.add(new Device(1));
        ret.add(new Device(2));
        ret.add(new Device(3));
        ret.add(new Device(4));
        ret.add(new Device(5));
        ret.add(new Device(6));
        ret.add(new Device(7));
        ret.add(new Device(8));

        showList(ret);
    }

    @Override
    protected void showList(List<Device> datas) {
        super.showList(datas);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the header-aware wrapper ListView installs once a header is
        // added, so position maps past the header. A header added with addHeaderView(View) has
        // null data, which the null check below skips.
        Device o = (Device) parent.getAdapter().getItem(position);
        if (o != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(DeviceScaningFm.BLE_TYPE, o.getType());
            // Type 6 is listed but does nothing when tapped.
            switch (o.getType()) {
                case 6:
                    break;
                case 7:
                    FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.FT_SCAN, bundle);
                    break;
                default:
                    FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.DEV_CONNECT, bundle);
                    break;
            }
        }
    }

    @Override
    protected void onEvent(ServiceEvent event) {
        if (event.getType() == ServiceEvent.EventType.BLE_CONNECTED_NEW) {
            onLeftClick();
        }
    }
}
