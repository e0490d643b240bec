/*
 * Shows the user's cart as a single list loaded by fetchCart, with a footer holding the total and
 * a settle button. The response body is a JSON array that is wrapped into a CartList. Check
 * toggles and quantity changes edit the adapter's Cart items in place and then recompute the
 * total. calculateTotal also sets hasChecked, which settleListener reads to decide between opening
 * the order submit page and showing a toast. Deleting an item, or receiving the cart-finish event,
 * reloads the whole cart from the server.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.CartAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.BaseList;
import com.pelsalio.chealth.bean.Cart;
import com.pelsalio.chealth.bean.CartList;
import com.pelsalio.chealth.bean.Goods;
import com.pelsalio.chealth.callback.GoodsActionListener;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.DialogHelper;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import framework.aid.Navigator;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.ABaseAdapter;
import framework.base.BaseListSingleFrag;

import java.util.ArrayList;
import java.util.List;

public class MallCartListFrag extends BaseListSingleFrag<Cart> implements GoodsActionListener {
    /**
     * All three views are assigned only in createBottomView. Every later total update writes to
     * pricesText.
     */
    private AppCompatTextView pricesText, hintText;
    private AppCompatButton payButton;

    //是否有勾选的商品
    private boolean hasChecked;

    @Override
    protected BaseList fetchList(String content) {
        return startLoad(content);
    }

    @Override
    protected ABaseAdapter createAdapter() {
        return createCartAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The body is parsed as a JSON list of Cart rather than a list object, and that list is then
     * wrapped. fetchList returns this result to the base class.
     */
    protected CartList startLoad(String content) {
        List<Cart> datas = JsonUtils.fromJson(content, new TypeToken<List<Cart>>() {
        });
        return new CartList(datas);
    }

    @Override
    protected void requestData() {
        // This is also the reload path after a confirmed delete and after the cart-finish event.
        // In those cases the cart is fetched again rather than patched locally.
        HealthApi.getInstance().fetchCart(getRequestTag(), callback);
    }

    protected CartAdapter createCartAdapter() {
        return new CartAdapter(getHostActivity(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected View createBottomView() {
        // Inflating with a null parent means LayoutInflater does not apply the root's layout
        // params from lay_mall_pay_bottom.
        View pay = LayoutInflater.from(getHostActivity()).inflate(R.layout.lay_mall_pay_bottom, null);
        hintText = findView(pay, R.id.tv_hint);
        pricesText = findView(pay, R.id.tv_prices_order);
        payButton = findView(pay, R.id.btn_pay);

        hintText.setText("应收总额：");
        payButton.setText(R.string.settle);
        payButton.setOnClickListener(settleListener);
        return pay;
    }

    @Override
    protected void showList(List<Cart> datas) {
        super.showList(datas);
        // pricesText is set only in createBottomView, so the footer must exist before the first
        // showList.
        pricesText.setText(AppUtils.formatString(R.string.goods_prices, calculateTotal(datas)));
    }

    @Override
    protected void showEmpty() {
        showEmptyLayout("购物车还是空的哦", R.drawable.cart_ic_empty, "去逛逛");
    }

    @Override
    protected void onEmptyClick(View v) {
        Navigator.openMainWithType(getHostActivity(), 1);
    }

    @Override
    public void onQuantityIncreased(int cartId, int buyNum, int position) {
        // buyNum is the new absolute count, not a delta. The decrease handler below sends it the
        // same way. The local item changes only after the server reports success.
        HealthApi.getInstance().updateCartQuantity(cartId, buyNum, getRequestTag(),
                new BuyNumCallback(buyNum, position));
    }

    @Override
    public void onQuantityDecreased(int cartId, int buyNum, int position) {
        HealthApi.getInstance().updateCartQuantity(cartId, buyNum, getRequestTag(),
                new BuyNumCallback(buyNum, position));
    }

    @Override
    public void onCartItemRemoved(final int cartId) {
        // The cart item id is sent unchanged to deleteCartItem, and only if the user confirms the
        // dialog.
        DialogHelper.showConfirmDialog(R.string.hint_cart_delete, R.string.ok,
                R.string.cancel, true, new DialogHelper.ButtonListener() {
                    @Override
                    public void onPositive() {
                        HealthApi.getInstance().deleteCartItem(cartId, getRequestTag(), cartCallback);
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public Activity getActivity() {
                        return getHostActivity();
                    }
                });
    }

    @Override
    public void onGoodsSelected(Goods goods) {
        //跳转商品详情
        if (goods != null) {
            Bundle args = new Bundle();
            args.putString("CODE_TITLE", goods.getTitle());
            args.putString("CODE_DATA", new Gson().toJson(goods));
            FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_GOODS_DETAIL, args);
        }
    }

    //勾选监听
    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        Cart item = adapter.getItem(position);
        if (item != null) {
            item.setChecked(!isChecked);
            adapter.set(position, item);
            setItemState(position);

            // The total is recomputed over every adapter item, not only the toggled one, and this
            // also refreshes hasChecked for the settle button.
            pricesText.setText(AppUtils.formatString(R.string.goods_prices, calculateTotal(adapter.getItems())));
        }
    }

    //计算总价
    private float calculateTotal(List<Cart> cartList) {
        // Only checked items count. For example, a checked item at 12.5 × 2 plus a checked item at
        // 3.0 × 1 gives 28.0, and unchecked items add nothing. hasChecked is true only for a total
        // above zero, so checked items that all cost 0 still lead to the toast on settle.
        float prices = 0.00f;
        for (Cart cart : cartList) {
            if (cart.isChecked()) {
                float price = cart.getPrice();
                int buyNum = cart.getBuyNum();
                prices += price * buyNum;
            }
        }
        hasChecked = prices > 0.00f;
        return prices;
    }

    private View.OnClickListener settleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This relies on hasChecked from the latest calculateTotal. The checked items are then
            // collected again from the adapter and passed as a JSON list under CODE_DATA.
            if (hasChecked) {
                List<Cart> cartList = new ArrayList<>();
                for (Cart cart : adapter.getItems()) {
                    if (cart.isChecked()) {
                        cartList.add(cart);
                    }
                }
                //去结算页
                Bundle bundle = new Bundle();
                bundle.putString("CODE_DATA", new Gson().toJson(cartList));
                FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_ORDER_SUBMIT, bundle);
            } else {
                AppUtils.showToastText("您还未勾选中商品");
            }
        }
    };


    /**
     * The callback holds the requested count and the adapter position captured when the request
     * was sent. On success it writes that count into whatever item is at that position.
     */
    private class BuyNumCallback implements ResponseCallback<ApiStatus> {
        private int buyNum, position;

        public BuyNumCallback(int buyNum, int position) {
            this.buyNum = buyNum;
            this.position = position;
        }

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
            // If isSuccess is false, nothing changes and no message is shown. Only a transport
            // error reaches onError's toast.
            if (apiStatus.isSuccess()) {
                Cart item = adapter.getItem(position);
                if (item != null) {
                    item.setBuyNum(buyNum);
                    adapter.set(position, item);
                    setItemState(position);

                    pricesText.setText(AppUtils.formatString(R.string.goods_prices, calculateTotal(adapter.getItems())));
                }
            }
        }

        @Override
        public void onError(ErrorResult errorResult) {
            AppUtils.showToastText(errorResult.getErrorMessage());
        }
    }

    /**
     * Delete requests use this callback. On success the whole cart is requested again instead of
     * the row being removed locally.
     */
    private ResponseCallback<ApiStatus> cartCallback = new ResponseCallback<ApiStatus>() {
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
            if (apiStatus.isSuccess()) {
                requestData();
            }
        }

        @Override
        public void onError(ErrorResult errorResult) {
            AppUtils.showToastText(errorResult.getErrorMessage());
        }
    };

    @Override
    protected void onEvent(ServiceEvent serviceEvent) {
        // Other event types are ignored. This one reloads the cart through requestData.
        if (serviceEvent.getType() == ServiceEvent.EventType.MALL_CART_LIST_FINISH) {
            requestData();
        }
    }
}
