package com.pelsalio.chealth.callback;

import com.pelsalio.chealth.bean.Order;

/**
 * Reports the action buttons of an order row, each with the order number (pay with the order).
 */
public interface OrderActionListener {
    void onRemindShipping(String orderSn);

    void onConfirmReceipt(String orderSn);

    void onPayOrder(Order order);

    void onDeleteOrder(String orderSn);

    void onApplyAfterSale(String orderSn);

    void onCancelOrder(String orderSn);
}
