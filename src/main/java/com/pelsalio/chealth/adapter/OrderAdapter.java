/*
 * Binds mall orders into rows showing the creation date, order number, status text, a nested list
 * of the order's cart entries, the totals and a set of action buttons. Which buttons are visible
 * is chosen from status, payStatus and deliverStatus in a fixed order of checks. Each button
 * reports its action to the OrderActionListener passed at construction. Most actions pass the
 * order number, while paying passes the whole Order. When the listener is null, taps are ignored.
 */
package com.pelsalio.chealth.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Order;
import com.pelsalio.chealth.callback.OrderActionListener;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.TimeUtils;
import com.framework.util.inject.ViewInject;
import com.framework.widget.NoScrollListView;

import framework.aid.HealthDataHelper;
import framework.base.ABaseAdapter;

public class OrderAdapter extends ABaseAdapter<Order> {
    private OrderActionListener listener;

    public OrderAdapter(Context context, OrderActionListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    protected CellHolder<Order> createHolder(int viewType) {
        return new CellHolder<Order>() {

            @ViewInject(id = R.id.tv_date)
            AppCompatTextView tvDate;
            @ViewInject(id = R.id.tv_sn)
            AppCompatTextView tvSn;
            @ViewInject(id = R.id.tv_state)
            AppCompatTextView tvState;

            @ViewInject(id = R.id.lv_goods)
            NoScrollListView lvGoods;

            @ViewInject(id = R.id.tv_goods_all)
            AppCompatTextView tvGoodsAll;

            @ViewInject(id = R.id.btn_order_cancel)
            AppCompatTextView btnOrderCancel;
            @ViewInject(id = R.id.btn_delivered_confirm)
            AppCompatTextView btnDeliveredConfirm;
            @ViewInject(id = R.id.btn_deliver_remind)
            AppCompatTextView btnDeliverRemind;
            @ViewInject(id = R.id.btn_order_delete)
            AppCompatTextView btnOrderDelete;

            @ViewInject(id = R.id.btn_saled_apply)
            AppCompatTextView btnSaledApply;

            @ViewInject(id = R.id.btn_order_pay)
            AppCompatTextView btnOrderPay;


            @Override
            public int getLayoutRes() {
                return R.layout.item_mall_order;
            }


            @Override
            public void bind(View view, Order order, int position) {
                if (order != null) {
                    tvDate.setText(AppUtils.formatString(R.string.order_create, TimeUtils.formatDateSafe(order.getcTime())));
                    tvSn.setText(AppUtils.formatString(R.string.order_sn, order.getOrderSn()));
                    // The status label is a resource id that HealthDataHelper picks from all three
                    // status fields.
                    tvState.setText(HealthDataHelper.getOrderStatusResId(order.getStatus(), order.getPayStatus(), order.getDeliverStatus()));
                    //--------订单商品列表
                    MallOrderGoodsAdapter adapter = new MallOrderGoodsAdapter(order.getCarts(), context);
                    // A new MallOrderGoodsAdapter over the order's carts is built on every bind,
                    // using the context field inherited from ABaseAdapter. The count and price
                    // totals below come from the same cart list.
                    lvGoods.setAdapter(adapter);
                    //-----商品总数和总价
                    tvGoodsAll.setText(AppUtils.formatString(R.string.goods_nums_prices, HealthDataHelper.getTotalCount(order.getCarts()), HealthDataHelper.getTotalPrice(order.getCarts())));
                    //----------操作按钮

                    if (order.getStatus() == 0) {
                        // Status 0 is checked first and wins over everything else: only delete is
                        // shown, whatever the pay and delivery fields hold. Each branch sets all
                        // six buttons, so a reused row keeps none from a previous order.
                        btnDeliverRemind.setVisibility(View.GONE);
                        btnDeliveredConfirm.setVisibility(View.GONE);
                        btnOrderDelete.setVisibility(View.VISIBLE);
                        btnSaledApply.setVisibility(View.GONE); //---------  售后申请
                        btnOrderCancel.setVisibility(View.GONE);
                        btnOrderPay.setVisibility(View.GONE);

                    } else if (order.getPayStatus() == 0) {
                        // Reached only when status is non-zero; payStatus 0 shows cancel and pay.
                        btnDeliverRemind.setVisibility(View.GONE);
                        btnDeliveredConfirm.setVisibility(View.GONE);
                        btnOrderDelete.setVisibility(View.GONE);
                        btnSaledApply.setVisibility(View.GONE); //---------  售后申请

                        btnOrderCancel.setVisibility(View.VISIBLE);
                        btnOrderPay.setVisibility(View.VISIBLE);
                    } else if (order.getPayStatus() == 1) {
                        // payStatus 1 shows only the shipping reminder, and deliverStatus is not
                        // looked at in this case.
                        btnDeliverRemind.setVisibility(View.VISIBLE);
                        btnDeliveredConfirm.setVisibility(View.GONE);
                        btnOrderDelete.setVisibility(View.GONE);
                        btnSaledApply.setVisibility(View.GONE); //---------  售后申请
                        btnOrderCancel.setVisibility(View.GONE);
                        btnOrderPay.setVisibility(View.GONE);
                    } else if (order.getDeliverStatus() == 1) {
                        // deliverStatus is consulted only when status is non-zero and payStatus is
                        // neither 0 nor 1. deliverStatus 1 then shows confirm receipt, e.g. status
                        // 1, payStatus 2, deliverStatus 1 land here.
                        btnDeliverRemind.setVisibility(View.GONE);
                        btnDeliveredConfirm.setVisibility(View.VISIBLE);
                        btnOrderDelete.setVisibility(View.GONE);
                        btnSaledApply.setVisibility(View.GONE); //---------  售后申请
                        btnOrderCancel.setVisibility(View.GONE);
                        btnOrderPay.setVisibility(View.GONE);
                    } else if (order.getDeliverStatus() == 2) {
                        // deliverStatus 2 shows delete and the after-sale apply button.
                        btnDeliverRemind.setVisibility(View.GONE);
                        btnDeliveredConfirm.setVisibility(View.GONE);
                        btnOrderDelete.setVisibility(View.VISIBLE);
                        btnSaledApply.setVisibility(View.VISIBLE); //---------  售后申请
                        btnOrderCancel.setVisibility(View.GONE);
                        btnOrderPay.setVisibility(View.GONE);
                    } else {
                        // Any other combination hides all six buttons.
                        btnDeliverRemind.setVisibility(View.GONE);
                        btnDeliveredConfirm.setVisibility(View.GONE);
                        btnOrderDelete.setVisibility(View.GONE);
                        btnSaledApply.setVisibility(View.GONE); //---------  售后申请
                        btnOrderCancel.setVisibility(View.GONE);
                        btnOrderPay.setVisibility(View.GONE);
                    }

                    // Listeners are set on all six buttons, visible or not, and each holds this
                    // order; OrderClickListener tells the buttons apart by view id.
                    btnOrderCancel.setOnClickListener(new OrderClickListener(order));
                    btnDeliveredConfirm.setOnClickListener(new OrderClickListener(order));
                    btnOrderDelete.setOnClickListener(new OrderClickListener(order));
                    btnSaledApply.setOnClickListener(new OrderClickListener(order));
                    btnDeliverRemind.setOnClickListener(new OrderClickListener(order));
                    btnOrderPay.setOnClickListener(new OrderClickListener(order));

                }

            }

        };
    }


    /**
     * Holds the order and its number as captured at bind time. The number is read once in the
     * constructor, so the number-based actions do not see later changes to it.
     */
    private class OrderClickListener implements View.OnClickListener {
        private Order order;
        private String orderSn;
        OrderClickListener(Order order) {
            this.order = order;
            this.orderSn = order.getOrderSn();
        }

        @Override
        public void onClick(View v) {
            // Each button id maps to one listener method, and any other id does nothing.
            switch (v.getId()) {
                case R.id.btn_deliver_remind://---------提醒发货
                    if (listener != null) {
                        listener.onRemindShipping(orderSn);
                    }
                    break;
                case R.id.btn_delivered_confirm://-----确认收货
                    if (listener != null) {
                        listener.onConfirmReceipt(orderSn);
                    }
                    break;
                case R.id.btn_order_delete: //-----删除订单
                    if (listener != null) {
                        listener.onDeleteOrder(orderSn);
                    }
                    break;
                case R.id.btn_saled_apply: //-------售后申请
                    if (listener != null) {
                        listener.onApplyAfterSale(orderSn);
                    }
                    break;
                case R.id.btn_order_cancel: //-------取消订单
                    if (listener != null) {
                        listener.onCancelOrder(orderSn);
                    }
                    break;
                case R.id.btn_order_pay: //-------支付订单
                    if (listener != null) {
                        // Payment is the only action that receives the full Order instead of its
                        // number.
                        listener.onPayOrder(order);
                    }
                    break;

            }
        }
    }

}
