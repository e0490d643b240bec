/*
 * Shows shopping-cart rows with a checkbox, picture, name, price, quantity and add, decrease and
 * delete buttons, and turns each tap into a call on the GoodsActionListener given at construction.
 * The rows never modify the Cart objects: quantity changes, removal, check changes and opening a
 * product are only reported to the listener. bind fills the views and wires a CartClickListener to
 * each tappable view. onItemShown reapplies the enabled states, price line, quantity and check
 * state. Each listener call is skipped when no listener was given.
 */
package com.pelsalio.chealth.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CompoundButton;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Cart;
import com.pelsalio.chealth.bean.Goods;
import com.pelsalio.chealth.callback.GoodsActionListener;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.ImageLoader;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

/**
 * 购物车适配器
 */
public class CartAdapter extends ABaseAdapter<Cart> {
    /**
     * May be null; each private helper at the bottom checks it before calling.
     */
    private GoodsActionListener listener;
    public CartAdapter(Context context,GoodsActionListener listener) {
        super(context);
        this.listener=listener;
    }
    @Override
    protected CellHolder<Cart> createHolder(int viewType) {
        return new CellHolder<Cart>() {

            @ViewInject(id = R.id.cb_goods)
            AppCompatCheckBox cbGoods;

            @ViewInject(id = R.id.iv_pic)
            AppCompatImageView ivPic;

            @ViewInject(id = R.id.tv_name)
            AppCompatTextView tvName;
            @ViewInject(id = R.id.tv_desc)
            AppCompatTextView tvDesc;

            @ViewInject(id = R.id.ib_des)
            AppCompatImageButton ibDes;
            @ViewInject(id = R.id.et_count)
            AppCompatEditText etCount;
            @ViewInject(id = R.id.ib_add)
            AppCompatImageButton ibAdd;
            @ViewInject(id = R.id.ib_delete)
            AppCompatImageButton ibDelete;

            @Override
            public int getLayoutRes() {
                return R.layout.item_mall_cart;
            }


            @Override
            public void bind(View view, Cart cart, int position) {
                if (cart != null) {
                    int buyNum=cart.getBuyNum();
                    int count=cart.getCount();
                    // Add stays enabled while the bought quantity is below count, and decrease
                    // while it is above 1. E.g. buyNum 3 with count 3 enables only decrease;
                    // buyNum 1 with count 5 enables only add.
                    ibAdd.setEnabled(buyNum<count);
                    ibDes.setEnabled(buyNum>1);
                    tvName.setText(cart.getName());
                    tvDesc.setText(AppUtils.formatString(R.string.goods_data, cart.getPrice()));
                    etCount.setText(String.valueOf(cart.getBuyNum()));
                    ImageLoader.loadImage(ivPic, cart.getPic());
                    cbGoods.setChecked(cart.isChecked());
                    // Each tappable view gets its own listener holding this row's position and
                    // cart, and CartClickListener.onClick tells the views apart by id.
                    ibAdd.setOnClickListener(new CartClickListener(position, cart));
                    ibDes.setOnClickListener(new CartClickListener(position, cart));
                    ibDelete.setOnClickListener(new CartClickListener(position, cart));
                    cbGoods.setOnClickListener(new CartClickListener(position, cart));
                    // The checked-change callback has an empty body; the checkbox's taps are
                    // reported through the click listener set just above.
                    cbGoods.setOnCheckedChangeListener(new CartCheckedChangeListener());
                    ivPic.setOnClickListener(new CartClickListener(position, cart));
                }

            }

            @Override
            public void onItemShown(Cart item, View itemRoot, int pos) {
                // Applies the same enabled rules as bind. The price line here gets two arguments,
                // the unit price and buyNum times price, e.g. price 20 with buyNum 3 gives 20 and
                // 60.
                if (item != null) {
                    int buyNum=item.getBuyNum();
                    int count=item.getCount();
                        ibAdd.setEnabled(buyNum<count);
                    ibDes.setEnabled(buyNum>1);
                    tvDesc.setText(AppUtils.formatString(R.string.goods_data, item.getPrice(),buyNum*item.getPrice()));
                    etCount.setText(String.valueOf(item.getBuyNum()));

                    cbGoods.setChecked(item.isChecked());
                }
            }
        };
    }
    /**
     * Click handler for every tappable view of one cart row. Position and cart are fixed at bind
     * time, so a tap reports the row as it was when last bound.
     */
    private class CartClickListener implements View.OnClickListener {
        private int position;
        private Cart cart;
        CartClickListener(int position,Cart cart) {
            this.position = position;
            this.cart=cart;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_goods:
                    // Passes the checked flag stored in the Cart, not the checkbox's current
                    // state, to onCheckChanged.
                    setItemChecked(position,cart.isChecked());
                    break;
                case R.id.iv_pic:
                    // Builds a Goods from the cart's fields so the listener receives a product
                    // rather than a cart entry.
                    Goods goods = new Goods(cart.getGoodsId(), cart.getName(), cart.getPic(), cart.getUrl(), cart.getPrice());
                    openGoods(goods);
                    break;
                case R.id.ib_des:
                    decreaseCount(position,cart);
                    break;
                case R.id.ib_add:
                    increaseCount(position,cart);
                    break;
                case R.id.ib_delete:
                    // Removal is reported by the cart entry's id, not by its list position.
                    deleteCart(cart.getId());
                    break;
            }
        }
    }
    private class CartCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        }
    }
    /**
     * Passes quantity + 1 through onQuantityIncreased. The cart object itself is not changed here.
     */
    private void increaseCount(int position,Cart item){
        if (listener != null) {
            listener.onQuantityIncreased(item.getId(),item.getBuyNum()+1,position);
        }
    }
    /**
     * Passes quantity - 1 through onQuantityDecreased. The decrease button is disabled at 1, so a tap
     * from the row never asks for 0.
     */
    private void decreaseCount(int position,Cart item){
        if (listener != null) {
            listener.onQuantityDecreased(item.getId(),item.getBuyNum()-1,position);
        }
    }

    private void deleteCart(int id){
        if (listener!=null){
            listener.onCartItemRemoved(id);
        }
    }

    private void openGoods(Goods item){
        if (listener!=null){
            listener.onGoodsSelected(item);
        }
    }
    private void setItemChecked(int position,boolean isChecked){
        if (listener!=null){
            listener.onCheckChanged(position,isChecked);
        }
    }

}
