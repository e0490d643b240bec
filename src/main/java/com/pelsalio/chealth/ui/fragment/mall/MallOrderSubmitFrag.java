/*
 * Turns a list of cart items, passed as JSON under KEY_DATA, into an order. It shows the goods
 * with their total count and price, loads the user's default address, and lets the user pick a
 * different one. An address picked on the address list page comes back through onResultReceived
 * under request code 4. The pay button checks the address and the cart, then asks the server to
 * create the order. On success it posts a cart-finish event and opens MallOrderPayFrag with the
 * new order as JSON.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.MallOrderGoodsAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Address;
import com.pelsalio.chealth.bean.Cart;
import com.pelsalio.chealth.bean.Order;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.JsonUtils;
import com.framework.util.inject.ViewInject;
import com.framework.widget.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import framework.aid.HealthDataHelper;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseTitleFrag;

import java.util.List;

public class MallOrderSubmitFrag extends BaseTitleFrag implements View.OnClickListener {
    public static final String KEY_DATA = "CODE_DATA";
    @ViewInject(id = R.id.sview_order)
    private NestedScrollView scrollView;

    @ViewInject(id = R.id.lin_address)
    private LinearLayout addressLayout;

    @ViewInject(id = R.id.tv_name)
    private AppCompatTextView nameText;

    @ViewInject(id = R.id.tv_phone)
    private AppCompatTextView phoneText;

    @ViewInject(id = R.id.tv_address)
    private AppCompatTextView addressText;

    @ViewInject(id = R.id.tv_goods_num)
    private AppCompatTextView goodsNumText;

    @ViewInject(id = R.id.lv_goods)
    private NoScrollListView goodsList;

    @ViewInject(id = R.id.btn_pay)
    private AppCompatButton payButton;

    @ViewInject(id = R.id.tv_hint)
    private AppCompatTextView hintText;

    @ViewInject(id = R.id.tv_prices_order)
    private AppCompatTextView pricesText;

    /**
     * Stays null until the default address loads or the user picks one; submitOrder refuses to go
     * on while it is null.
     */
    private Address address;
    /**
     * Parsed once in onCreate and may be null. In that case showCart leaves the goods area
     * unfilled and submitOrder stops with a toast.
     */
    private List<Cart> cartList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartList = JsonUtils.fromJsonType(getArguments().getString(KEY_DATA, ""), new TypeToken<List<Cart>>() {
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mall_order_submit;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showCart();
        loadAddress();
        addressLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    private void showCart() {
        // Placeholders come first: the name field shows the select-address prompt and the address
        // line stays hidden until showAddress has a complete address.
        nameText.setText(R.string.address_select);
        addressText.setVisibility(View.GONE);
        hintText.setText("");
        payButton.setText(R.string.order_submit);
        if (cartList != null) {
            MallOrderGoodsAdapter adapter = new MallOrderGoodsAdapter(getHostActivity());
            goodsList.setAdapter(adapter);
            adapter.setData(cartList);
            scrollView.smoothScrollTo(0, 0);
            goodsNumText.setText(AppUtils.formatString(R.string.goods_nums, HealthDataHelper.getTotalCount(cartList)));
            pricesText.setText(AppUtils.formatString(R.string.order_prices, HealthDataHelper.getTotalPrice(cartList)));
        }
    }

    private void showAddress() {
        if (address != null) {
            // All four fields must be non-empty for the address to be shown. A partial address
            // falls back to the prompt with phone and address hidden, and a null address changes
            // nothing.
            if (!TextUtils.isEmpty(address.getArea()) && !TextUtils.isEmpty(address.getAddress()) &&
                    !TextUtils.isEmpty(address.getName()) && !TextUtils.isEmpty(address.getPhone())) {
                nameText.setText(address.getName());
                phoneText.setText(address.getPhone());
                // Area and street are joined with no separator, so area X and address Y show as
                // XY.
                addressText.setText(TextUtils.concat(address.getArea(), address.getAddress()));

                phoneText.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.VISIBLE);
            } else {
                nameText.setText(R.string.address_select);
                phoneText.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);
            }
        }
    }

    private void loadAddress() {
        HealthApi.getInstance().fetchDefaultAddress(getRequestTag(), new ResponseCallback<Address>() {
            @Override
            public void onSuccess(Address result) {
                address = result;
                showAddress();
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
            public void onError(ErrorResult errorResult) {
                AppUtils.showToastText(errorResult.getErrorMessage());
            }
        });
    }

    @Override
    protected void onResultReceived(int requestCode, Intent data) {
        // Code 4 is the one onClick uses to open the address list. The chosen address comes back
        // as JSON under CODE_DATA, and a null intent is ignored.
        if (requestCode == 4 && data != null) {
            address = JsonUtils.fromJson(data.getStringExtra("CODE_DATA"), Address.class);
            showAddress();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addressLayout) {
            Bundle bundle = new Bundle();
            // The list page's result is matched by request code 4 in onResultReceived.
            bundle.putBoolean("CODE_SELECT", true);
            FragContainerAty.startPageFromFragmentWithArgs(this, FragRoute.USER_ADDRESS_LIST, 4, bundle);
        } else if (v == payButton) {
            submitOrder();
        }
    }

    private void submitOrder() {
        // The checks stop at the first failure with a toast, in this order: address present,
        // street, name, phone, then a non-empty cart.
        if (address == null) {
            AppUtils.showToast(R.string.address_select);
            return;
        }

        if (TextUtils.isEmpty(address.getAddress())) {
            AppUtils.showToastText("请设置送货地址");
            return;
        }

        if (TextUtils.isEmpty(address.getName())) {
            AppUtils.showToastText("请填写收货人姓名");
            return;
        }

        if (TextUtils.isEmpty(address.getPhone())) {
            AppUtils.showToastText("请填写收货人电话");
            return;
        }

        if (cartList == null || cartList.size() == 0) {
            AppUtils.showToastText("没有商品加入购物车");
            return;
        }

        // Both the goods ids and the buy counts are built from the same cart list.
        HealthApi.getInstance().createOrder(address.getId(), HealthDataHelper.joinGoodsIds(cartList),
                HealthDataHelper.joinBuyNums(cartList), getRequestTag(), submitCallback);
    }

    private ResponseCallback<Order> submitCallback = new ResponseCallback<Order>() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }

        @Override
        public void onSuccess(Order result) {
            // The cart-finish event is posted before navigating. The pay page reads the order
            // under MallOrderPayFrag.KEY_DATA, which has the same value as this class's key.
            ServiceEvent.post(ServiceEvent.EventType.MALL_CART_LIST_FINISH);
            Bundle bundle = new Bundle();
            bundle.putString(MallOrderPayFrag.KEY_DATA, new Gson().toJson(result));
            FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_ORDER_PAY, bundle);
        }

        @Override
        public void onError(ErrorResult errorResult) {
            AppUtils.showToastText(errorResult.getErrorMessage());
        }
    };

    @Override
    protected void onEvent(ServiceEvent event) {
        // MallOrderPayFrag handles this event the same way, so both pages react to it alike.
        if (event.getType() == ServiceEvent.EventType.MALL_ORDER_LIST_REFRESH) {
            this.onLeftClick();
        }
    }
}
