/*
 * Shows the finished order's receiver name, address and amount. The Order is parsed from the
 * CODE_DATA JSON argument. When set up, it posts the order-list refresh event, then fills the
 * views. It wires two buttons through listener classes to onBackClick and onMallClick, and each of
 * those opens the main screen with a different type.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Order;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.JsonUtils;
import com.framework.util.inject.ViewInject;

import framework.aid.Navigator;
import framework.base.BaseTitleFrag;

public class MallOrderFinishFrag extends BaseTitleFrag {
    public static final String ARG_DATA = "CODE_DATA";

    @ViewInject(id = R.id.tv_name)
    private AppCompatTextView nameText;
    @ViewInject(id = R.id.tv_address)
    private AppCompatTextView addressText;
    @ViewInject(id = R.id.tv_prices)
    private AppCompatTextView pricesText;
    @ViewInject(id = R.id.tv_to_orderlist)
    private AppCompatTextView orderListButton;
    @ViewInject(id = R.id.tv_to_mall)
    private AppCompatTextView mallButton;

    private Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = JsonUtils.fromJson(getArguments().getString(ARG_DATA, ""), Order.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mall_order_finish;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // MallOrderListFrag listens for this event and calls onRefresh, so the new order shows
        // when the user returns to the list.
        ServiceEvent.post(ServiceEvent.EventType.MALL_ORDER_LIST_REFRESH);
        showOrder();
        orderListButton.setOnClickListener(FinishBackClickListener.create(this));
        mallButton.setOnClickListener(FinishMallClickListener.create(this));
    }

    //显示收货人、地址和金额
    private void showOrder() {
        // If the argument could not be parsed into an Order, the views keep their layout defaults.
        if (order != null) {
            nameText.setText(order.getName());
            // Area and address are joined with no separator between them.
            addressText.setText(order.getArea() + order.getAddress());
            pricesText.setText(AppUtils.formatString(R.string.price, order.getPrice()));
        }
    }

    /**
     * This is public because FinishBackClickListener, set in initData, calls it.
     */
    public void onBackClick(View v) {
        Navigator.openMainWithType(getHostActivity(), 2);
    }

    public void onMallClick(View v) {
        Navigator.openMainWithType(getHostActivity(), 1);
    }
}
