/*
 * Cart row callbacks: quantity changes carry cart id, number and row position, while removal
 * carries only the cart id.
 */
package com.pelsalio.chealth.callback;

import com.pelsalio.chealth.bean.Goods;

public interface GoodsActionListener {
    void onQuantityIncreased(int cartId, int number, int position);

    void onQuantityDecreased(int cartId, int number, int position);

    void onCheckChanged(int position, boolean isChecked);

    void onCartItemRemoved(int cartId);

    void onGoodsSelected(Goods goods);
}
