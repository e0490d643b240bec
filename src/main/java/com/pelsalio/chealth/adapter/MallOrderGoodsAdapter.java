/*
 * Shows the goods lines of an order, one Cart per row: picture, name, and price with quantity in
 * one text. It can start empty or from a given list, and setData replaces whatever it holds with a
 * new list.
 */
package com.pelsalio.chealth.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Cart;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.ImageLoader;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

import java.util.List;

/**
 * The goods lines of an order (order submit page, order list rows): picture, name, unit price and
 * quantity.
 */
public class MallOrderGoodsAdapter extends ABaseAdapter<Cart> {

    public MallOrderGoodsAdapter(List<Cart> carts, Context context) {
        super(carts, context);
    }

    public MallOrderGoodsAdapter(Context context) {
        super(context);
    }

    public void setData(List<Cart> carts) {
        // The held list is cleared first, so setData replaces the rows instead of appending them.
        getItems().clear();
        addAll(carts);
    }

    @Override
    protected CellHolder<Cart> createHolder(int viewType) {
        return new CellHolder<Cart>() {

            @ViewInject(id = R.id.iv_pic)
            AppCompatImageView ivPic;
            @ViewInject(id = R.id.tv_name)
            AppCompatTextView tvName;
            @ViewInject(id = R.id.tv_desc)
            AppCompatTextView tvDesc;

            @Override
            public int getLayoutRes() {
                return R.layout.item_mall_order_goods;
            }

            @Override
            public void bind(View view, Cart cart, int position) {
                // A null cart leaves the row's views as they were.
                if (cart != null) {
                    tvName.setText(cart.getName());
                    // Price and buyNum fill the two arguments of goods_price_num; a cart of 2 at
                    // 12.5 passes 12.5 and 2.
                    tvDesc.setText(AppUtils.formatString(R.string.goods_price_num, cart.getPrice(), cart.getBuyNum()));
                    ImageLoader.loadImage(ivPic, cart.getPic());
                }
            }
        };
    }
}
