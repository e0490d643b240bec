package com.pelsalio.chealth.callback;

import com.pelsalio.chealth.bean.Goods;

/**
 * Callbacks from goods rows back to their owner.
 */
public interface GoodsActionListener {
    void onDateSelected(int position, int checkedId, int selectedButtonId);

    void onTimeChanged(int hour, int minute, int count);

    void onCheckChanged(int position, boolean isChecked);

    void onGoodsRemoved(int position);

    void onGoodsSelected(Goods goods);
}
