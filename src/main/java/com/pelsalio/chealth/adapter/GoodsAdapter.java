/*
 * Binds Goods into mall list rows with a picture, title, description and price. The buy label
 * reports its row's Goods to the GoodsSelectListener given at construction. A new click listener
 * is set on each bind, so a reused row always reports the item it currently shows. The listener
 * may be null, in which case taps are ignored.
 */
package com.pelsalio.chealth.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Goods;
import com.pelsalio.chealth.callback.GoodsSelectListener;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.ImageLoader;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

public class GoodsAdapter extends ABaseAdapter<Goods> {
    private GoodsSelectListener listener;
    public GoodsAdapter(Context context,GoodsSelectListener listener) {
        super(context);
        this.listener=listener;
    }
    @Override
    protected CellHolder<Goods> createHolder(int viewType) {
        return new CellHolder<Goods>() {

            @ViewInject(id = R.id.iv_pic)
            AppCompatImageView ivPic;

            @ViewInject(id = R.id.tv_name)
            AppCompatTextView tvName;
            @ViewInject(id = R.id.tv_desc)
            AppCompatTextView tvDesc;
            @ViewInject(id = R.id.tv_price)
            AppCompatTextView tvPrice;
            @ViewInject(id = R.id.tv_buy)
            AppCompatTextView tvBuy;
            @Override
            public int getLayoutRes() {
                return R.layout.item_mall_main_goods;
            }

            @Override
            public void bind(View view, Goods goods, int position) {
                // A null item leaves the row's views untouched.
                if (goods != null) {
                    tvName.setText(goods.getTitle());
                    tvDesc.setText(goods.getDesc());
                    tvPrice.setText(AppUtils.formatString(R.string.price, goods.getPrice()));
                    ImageLoader.loadImage(ivPic, goods.getPic());
                    tvBuy.setOnClickListener(new GoodsBuyClickListener(goods));


                }

            }

            @Override
            public void onItemShown(Goods item, View itemRoot, int pos) {

            }
        };
    }
    /**
     * Holds the Goods bound to one row. A new one replaces it on each bind, so the buy label
     * always points at the latest bound item.
     */
    private class GoodsBuyClickListener implements View.OnClickListener {
        private Goods goods;
        GoodsBuyClickListener(Goods goods) {
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
               listener.onGoodsChosen(goods);
            }
        }
    }
}
