/*
 * Shows one goods item as a web page whose URL comes from the Goods object. That object is parsed
 * from the CODE_DATA JSON argument in onCreate. The action bar cart icon, buy now and add to cart
 * each send a logged-out user to login first. Buy now passes a one-item Cart list to the order
 * submit page. Add to cart calls addToCart with quantity 1 and reports the result by toast.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.Cart;
import com.pelsalio.chealth.bean.Goods;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;
import com.google.gson.Gson;

import framework.aid.Navigator;
import framework.aid.SessionManager;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseWebViewFrag;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsDetailFrag extends BaseWebViewFrag implements View.OnClickListener {
    /**
     * Pages that open this one must put the Goods JSON under this same key.
     */
    public static final String ARG_DATA = "CODE_DATA";

    @ViewInject(id = R.id.btn_goods_buy)
    private AppCompatTextView buyButton;
    @ViewInject(id = R.id.btn_goods_cart)
    private AppCompatTextView cartButton;

    private Goods goods;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mall_goods_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to an empty string, and goods may end up null. initData,
        // buyNow and addGoodsToCart each check for that.
        goods = JsonUtils.fromJson(getArguments().getString(ARG_DATA, ""), Goods.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cart icon shown on the right of the action bar delivers its clicks to onRightClick.
        actionBar.setRightView(R.drawable.shop_ic_cart);
        actionBar.setRightItemShow(true);
        super.initData(savedInstanceState);
        buyButton.setOnClickListener(this);
        cartButton.setOnClickListener(this);

        // A null goods or a blank URL loads nothing and only shows the URL error toast.
        if (goods != null && StringUtils2.isNotBlank(goods.getUrl())) {
            loadUrl(goods.getUrl());
        } else {
            AppUtils.showToast(R.string.goods_detail_url_error);
        }
    }

    @Override
    protected void onRightClick() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.openLogin(getHostActivity());
        } else {
            FragContainerAty.startPage(getHostActivity(), FragRoute.MALL_CART_LIST);
        }
    }

    @Override
    public void onClick(View v) {
        // The views are matched by identity against the injected button fields. Clicks from any
        // other view are ignored.
        if (v == buyButton) {//立即下单
            buyNow();
        } else if (v == cartButton) {//加入购物车
            addGoodsToCart();
        }
    }

    //立即下单
    private void buyNow() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.openLogin(getHostActivity());
        } else {
            if (goods != null) {
                // A single unit at the listed price is wrapped in a one-item list. The order
                // submit page therefore gets the same JSON shape that the cart's settle button
                // sends.
                Cart cart = new Cart(goods.getId(), goods.getTitle(), goods.getPic(), goods.getPrice(), 1);
                List<Cart> cartList = new ArrayList<>();
                cartList.add(cart);
                //去结算页
                Bundle bundle = new Bundle();
                bundle.putString(ARG_DATA, new Gson().toJson(cartList));
                FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_ORDER_SUBMIT, bundle);
            }
        }
    }

    //加入购物车
    private void addGoodsToCart() {
        // Adds one unit of this goods to the cart through addToCart. Login is required first,
        // and a null goods only shows a toast.
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.openLogin(getHostActivity());
        } else {
            if (goods == null) {
                AppUtils.showToast(R.string.goods_detail_url_error);
            } else {
                HealthApi.getInstance().addToCart(goods.getId(), 1, getRequestTag(), addCartCallback);
            }
        }
    }

    private ResponseCallback<ApiStatus> addCartCallback = new ResponseCallback<ApiStatus>() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }

        @Override
        public void onSuccess(ApiStatus apiStatus) {
            // Both outcomes show a toast. Only a transport failure falls through to onError's
            // message.
            if (apiStatus.isSuccess()) {
                AppUtils.showToast(R.string.cart_add_success);
            } else {
                AppUtils.showToast(R.string.cart_add_error);
            }
        }

        @Override
        public void onError(ErrorResult errorResult) {
            AppUtils.showToastText(errorResult.getErrorMessage());
        }
    };
}
