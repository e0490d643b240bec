/*
 * Lists the user's orders page by page from fetchOrders, with caching turned off. The OrderAdapter
 * reports each row action back to this fragment. Cancel, confirm receipt and delete each wait for
 * a confirm dialog and then share orderCallback, which reloads the list on success. Pay opens the
 * pay page with the order as JSON. Remind shipping only shows a toast, and after-sale is not
 * available. The refresh event posted by MallOrderFinishFrag also reloads the list.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.OrderAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.BaseList;
import com.pelsalio.chealth.bean.Order;
import com.pelsalio.chealth.bean.OrderList;
import com.pelsalio.chealth.callback.OrderActionListener;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.DialogHelper;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.JsonUtils;
import com.google.gson.Gson;

import framework.aid.Navigator;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.ABaseAdapter;
import framework.base.BaseListNetFm;

import java.io.Serializable;

public class MallOrderListFrag extends BaseListNetFm<Order>
        implements OrderActionListener {

    @Override
    protected BaseList parseCache(Serializable serializable) {
        return castOrderList(serializable);
    }

    @Override
    protected BaseList parseResponse(String content) {
        return parseOrderList(content);
    }

    @Override
    protected ABaseAdapter createListAdapter() {
        // createOrderAdapter supplies the OrderAdapter, bound to this fragment for the order actions.
        return createOrderAdapter();
    }

    @Override
    protected void loadFromServer() {
        HealthApi.getInstance().fetchOrders(pageIndex, getRequestTag(), callback);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The key depends only on the page, with no other part. For example, page 3 gives
        // TAG_ORDER_LIST_3_.
        return "TAG_ORDER_LIST_" + pageIndex + "_";
    }

    @Override
    protected boolean isCacheEnabled() {
        // Orders are never read from cache, since cancel, confirm and delete change them on the
        // server.
        return false;
    }

    protected OrderList parseOrderList(String content) {
        return JsonUtils.fromJson(content, OrderList.class);
    }

    protected OrderList castOrderList(Serializable serializable) {
        // The cached object is cast directly to OrderList. Any other Serializable would throw
        // ClassCastException.
        return (OrderList) serializable;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected OrderAdapter createOrderAdapter() {
        return new OrderAdapter(getHostActivity(), this);
    }

    @Override
    protected void showNoData() {
        showEmptyLayout("您还没有订单", R.drawable.order_ic_empty, "去逛逛");
    }

    @Override
    protected void onEmptyClick(View v) {
        Navigator.openMainWithType(getHostActivity(), 1);
    }

    //取消订单
    @Override
    public void onCancelOrder(final String orderNo) {
        // Cancel order: cancelOrder is sent only after confirmation, and success refreshes
        // the list through orderCallback.
        DialogHelper.showConfirmDialog(R.string.hint_order_cancel, R.string.ok,
                R.string.cancel, true, new DialogHelper.ButtonListener() {
                    @Override
                    public void onPositive() {
                        HealthApi.getInstance().cancelOrder(orderNo, getRequestTag(), orderCallback);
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

    //去支付页
    @Override
    public void onPayOrder(Order order) {
        Bundle bundle = new Bundle();
        // The pay page receives the whole order as JSON under CODE_DATA.
        bundle.putString("CODE_DATA", new Gson().toJson(order));
        FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_ORDER_PAY, bundle);
    }

    //提醒发货
    @Override
    public void onRemindShipping(String orderNo) {
        // Remind shipping: the order number goes to remindShipping without a
        // dialog. Success only shows a toast, and the list is not refreshed.
        HealthApi.getInstance().remindShipping(orderNo, getRequestTag(), new ResponseCallback<ApiStatus>() {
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
                    // If isSuccess is false, nothing is shown.
                    AppUtils.showToastText("已提交到后台，客服人员会及时发货");
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                AppUtils.showToastText(errorResult.getErrorMessage());
            }
        });
    }

    //确认收货
    @Override
    public void onConfirmReceipt(final String orderNo) {
        // Confirm receipt goes through confirmReceipt after the dialog. Dismissing the dialog
        // sends nothing.
        DialogHelper.showConfirmDialog(R.string.hint_order_confirm, R.string.ok,
                R.string.cancel, true, new DialogHelper.ButtonListener() {
                    @Override
                    public void onPositive() {
                        HealthApi.getInstance().confirmReceipt(orderNo, getRequestTag(), orderCallback);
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

    //删除订单
    @Override
    public void onDeleteOrder(final String orderNo) {
        // Delete order goes through deleteOrder and also needs confirmation first.
        DialogHelper.showConfirmDialog(R.string.hint_order_delete, R.string.ok,
                R.string.cancel, true, new DialogHelper.ButtonListener() {
                    @Override
                    public void onPositive() {
                        HealthApi.getInstance().deleteOrder(orderNo, getRequestTag(), orderCallback);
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
    public void onApplyAfterSale(String orderNo) {
        // No request is sent. Only the not-open toast appears.
        AppUtils.showToast(R.string.un_open);
    }

    /**
     * Cancel, confirm receipt and delete all share this callback. On success it reloads the list
     * instead of editing the row. If isSuccess is false, nothing happens and no message is shown.
     */
    private ResponseCallback<ApiStatus> orderCallback = new ResponseCallback<ApiStatus>() {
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
                onRefresh();
            }
        }

        @Override
        public void onError(ErrorResult errorResult) {
            AppUtils.showToastText(errorResult.getErrorMessage());
        }
    };

    @Override
    protected void onEvent(ServiceEvent serviceEvent) {
        // Other event types are ignored.
        if (serviceEvent.getType() == ServiceEvent.EventType.MALL_ORDER_LIST_REFRESH) {
            onRefresh();
        }
    }
}
