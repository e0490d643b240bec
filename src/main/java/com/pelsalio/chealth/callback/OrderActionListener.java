package com.pelsalio.chealth.callback;

import com.pelsalio.chealth.bean.Order;

/**
 * Reports edits to order form fields and order choices.
 */
public interface OrderActionListener {
    void onNameChanged(String text);

    void onPhoneChanged(String text);

    void onOrderSelected(Order order);

    void onRemarkChanged(String text);

    void onCodeChanged(String text);

    void onAddressChosen(String address);
}
