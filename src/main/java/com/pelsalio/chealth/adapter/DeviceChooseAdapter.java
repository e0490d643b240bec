/*
 * Binds Device items into chooser rows, each with a title from AppUtils.getDeviceTypeLabel applied
 * to the device's type string and an icon from its type drawable. The adapter sets no click
 * listeners.
 */
package com.pelsalio.chealth.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

public class DeviceChooseAdapter extends ABaseAdapter<Device> {

    public DeviceChooseAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected CellHolder<Device> createHolder(int viewType) {
        return new CellHolder<Device>() {

            @ViewInject(id = R.id.iv_icon)
            AppCompatImageView ivIcon;

            @ViewInject(id = R.id.tv_title)
            AppCompatTextView tvTitle;

            @Override
            public int getLayoutRes() {
                return R.layout.item_dev_choose;
            }


            @Override
            public void bind(View itemRoot, Device item, int pos) {
                tvTitle.setText(AppUtils.getDeviceTypeLabel(item.getTypeStr()));

                // getTypeIv supplies a drawable resource id that is passed straight to
                // setImageResource.
                ivIcon.setImageResource(item.getTypeIv());
            }
        };
    }
}
