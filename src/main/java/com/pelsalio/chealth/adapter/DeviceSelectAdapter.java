/*
 * Shows DeviceStatus rows with a type label, an icon and a connected or disconnected label in one
 * of two colors. The title gets the "我的" prefix when the row's address matches a device in the
 * list passed at construction. The match builds a Device from only the status address and relies
 * on List.contains, so Device.equals decides it.
 */
package com.pelsalio.chealth.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

import java.util.List;

public class DeviceSelectAdapter extends ABaseAdapter<DeviceStatus> {

    /**
     * Devices compared against each row. When this is null or empty, no title gets the prefix.
     */
    private List<Device> devices;

    public DeviceSelectAdapter(Activity activity, List<Device> devices) {
        super(null, activity);

        this.devices = devices;
    }

    @Override
    protected CellHolder<DeviceStatus> createHolder(int viewType) {
        return new CellHolder<DeviceStatus>() {

            @ViewInject(id = R.id.iv_icon)
            AppCompatImageView ivIcon;

            @ViewInject(id = R.id.tv_title)
            AppCompatTextView tvTitle;

            @ViewInject(id = R.id.iv_select)
            AppCompatImageView ivSelect;

            @ViewInject(id = R.id.tv_dev_status)
            AppCompatTextView tvDevStatus;

            @Override
            public int getLayoutRes() {
                return R.layout.item_dev_select;
            }


            @Override
            public void bind(View itemRoot, DeviceStatus item, int pos) {
                tvTitle.setText(AppUtils.getDeviceTypeLabel(item.getTypeStr()));

                if (devices != null && !devices.isEmpty()) {
                    if (devices.contains(new Device(item.getAddress()))) {
                        // Overwrites the plain label set above, so a matching row shows only the
                        // prefixed label.
                        tvTitle.setText("我的" + AppUtils.getDeviceTypeLabel(item.getTypeStr()));
                    }
                }

                // Both the label and its color follow isConnected, with one fixed color for each
                // state.
                tvDevStatus.setText(item.isConnected() ? AppUtils.getString(R.string.connected)
                        : AppUtils.getString(R.string.disconnected));
                tvDevStatus.setTextColor(item.isConnected() ? Color.parseColor("#33b92c"): Color.parseColor("#a3a3a3"));

                ivIcon.setImageResource(item.getTypeIv());
            }
        };
    }
}
