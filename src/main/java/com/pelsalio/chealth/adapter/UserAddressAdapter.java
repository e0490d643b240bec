/*
 * Shows each delivery address in one row: name, phone, and the area joined to the street line.
 */
package com.pelsalio.chealth.adapter;

import android.content.Context;
import android.widget.TextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Address;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

/**
 * The address list: receiver and phone on the first line, area and street below.
 */
public class UserAddressAdapter extends ABaseAdapter<Address> {

    public UserAddressAdapter(Context context) {
        super(context);
    }

    @Override
    protected CellHolder<Address> createHolder(int viewType) {
        return new CellHolder<Address>() {

            @ViewInject(id = R.id.tv_name)
            TextView tvName;
            @ViewInject(id = R.id.tv_phone)
            TextView tvPhone;
            @ViewInject(id = R.id.tv_address)
            TextView tvAddress;

            @Override
            public int getLayoutRes() {
                return R.layout.item_user_address;
            }

            @Override
            public void bind(View view, Address address, int pos) {
                tvName.setText(address.getName());
                tvPhone.setText(address.getPhone());
                // Two spaces separate area and street, so area "A" and address "B" show as "A  B".
                tvAddress.setText(address.getArea() + "  " + address.getAddress());
            }
        };
    }
}
