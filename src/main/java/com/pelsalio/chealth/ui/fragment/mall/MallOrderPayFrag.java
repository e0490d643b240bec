/*
 * Shows an order that has already been created and lets the user pay for it through one of two
 * mutually exclusive checkboxes, with Alipay checked by default. The order arrives as JSON under
 * KEY_DATA and is parsed once in onCreate. Every later step reads that one field and serialises it
 * again for the finish page. The Alipay path signs an order string, runs PayRunnable on a new
 * thread and gets the SDK result back on payHandler. The WeChat path fetches prepay data from the
 * server, sends a PayReq, and learns the outcome only later through the ServiceEvent branches in
 * onEvent.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Order;
import com.pelsalio.chealth.bean.WxPayData;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.thirdparty.DebugSwitch;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.crypto.PayResult;
import com.framework.util.JsonUtils;
import com.framework.util.inject.ViewInject;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseTitleFrag;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MallOrderPayFrag extends BaseTitleFrag {
    /**
     * Argument key for the order JSON. Its value equals MallOrderSubmitFrag.KEY_DATA, which is how
     * the submit page hands its new order to this page.
     */
    public static final String KEY_DATA = "CODE_DATA";
    @ViewInject(id = R.id.tv_sn)
    private AppCompatTextView sn;

    @ViewInject(id = R.id.tv_address)
    private AppCompatTextView address;

    @ViewInject(id = R.id.tv_prices)
    private AppCompatTextView prices;

    @ViewInject(id = R.id.tv_prices_order)
    private AppCompatTextView pricesOrder;

    @ViewInject(id = R.id.cb_alipay)
    private AppCompatCheckBox alipayBox;

    @ViewInject(id = R.id.cb_wx)
    private AppCompatCheckBox wxBox;

    @ViewInject(id = R.id.btn_pay)
    private AppCompatButton payButton;

    /**
     * May be null after parsing; in that case showOrder leaves the fields empty and both pay paths
     * do nothing.
     */
    private Order order;

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = JsonUtils.fromJson(getArguments().getString(KEY_DATA, ""), Order.class);
        // No app id is given here; payByWxpay registers the app id returned by the server just
        // before it sends a request.
        wxApi = WXAPIFactory.createWXAPI(getHostActivity(), "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mall_order_pay;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showOrder();
        payButton.setOnClickListener(PayClickListener.create(this));
        // The listeners are already attached by showOrder, so this also runs checkListener, which
        // clears the WeChat box.
        alipayBox.setChecked(true);
    }

    private void showOrder() {
        payButton.setText(R.string.pay);
        if (order != null) {
            sn.setText(order.getOrderSn());
            address.setText(order.getArea() + order.getAddress());
            prices.setText(AppUtils.formatString(R.string.price, order.getPrice()));
            pricesOrder.setText(AppUtils.formatString(R.string.goods_prices, order.getPrice()));
        }
        alipayBox.setOnCheckedChangeListener(checkListener);
        wxBox.setOnCheckedChangeListener(checkListener);
    }

    /**
     * Checking either box unchecks the other. Unchecking the selected box leaves neither box
     * checked, and onPayClick then answers with a toast.
     */
    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cb_alipay) {
                if (isChecked) {
                    wxBox.setChecked(false);
                }
            } else if (buttonView.getId() == R.id.cb_wx) {
                if (isChecked) {
                    alipayBox.setChecked(false);
                }
            } else {
                AppUtils.showToastText("请选择支付方式");
            }
        }
    };

    public void onPayClick(View view) {
        if (alipayBox.isChecked()) {
            payWithAlipay();
        } else if (wxBox.isChecked()) {
            payByWxpay();
        } else {
            AppUtils.showToastText("请选择支付方式");
        }
    }

    /**
     * PayRunnable sends the literal 1 as msg.what, so the two must stay equal. Otherwise the
     * result falls to the default branch and is dropped.
     */
    private static final int SDK_PAY_FLAG = 0x01;

    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the fragment.
     * Results from the background pay thread are therefore handled there, where views and
     * navigation are used.
     */
    Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the raw string that PayTask.pay returned; PayResult parses it
                    // so the status code can be compared.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 opens the finish page with the same order JSON, 8000 shows a
                    // pending-confirmation toast, and any other status reports the order as
                    // unpaid.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_DATA, new Gson().toJson(order));
                        FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_ORDER_FINISH, bundle);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        AppUtils.showToastText("支付结果确认中");
                    } else {
                        AppUtils.showToastText("支付未完成，订单未支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    private void payWithAlipay() {
        if (order != null) {
            String orderInfo = DebugSwitch.getOrderInfo("", "", String.valueOf(order.getPrice()), order.getOrderSn());
            String sign = DebugSwitch.sign(orderInfo);
            try {
                // UTF-8 is always supported in Java, so in practice the catch is never reached and
                // the signature is always encoded.
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // For an order string A and an encoded signature S, the result is A&sign="S"& followed
            // by the sign-type text.
            orderInfo += "&sign=" + "\"" + sign + "\"&" + DebugSwitch.getSignType();
            Runnable payRunnable = PayRunnable.create(this, orderInfo);
            // PayTask.pay blocks while the Alipay UI is shown, so it runs on its own thread.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private void payByWxpay() {
        if (order != null) {
            // lowest WeChat API level that supports payment
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
            // Below that level the user only sees a toast and no server request is made.
            if (isPaySupported == false) {
                AppUtils.showToastText("未安装微信或微信版本过低，无法使用微信支付");
            } else {
                HealthApi.getInstance().fetchWxPayData(order.getOrderSn(), getRequestTag(), new ResponseCallback<WxPayData>() {
                    @Override
                    public void onSuccess(WxPayData wxPayData) {
                        // Each PayReq field is copied as the server sent it; this path computes no
                        // signature on the client.
                        PayReq payReq = new PayReq();
                        payReq.appId = wxPayData.getAppId();
                        payReq.partnerId = wxPayData.getPartnerId();
                        payReq.prepayId = wxPayData.getPrepayId();
                        payReq.nonceStr = wxPayData.getNonceStr();
                        payReq.timeStamp = wxPayData.getTimeStamp();
                        payReq.packageValue = wxPayData.getPackageValue();
                        payReq.sign = wxPayData.getSign();

                        // The app must be registered before sendReq. The payment outcome arrives
                        // later as a WXPAY_* ServiceEvent.
                        wxApi.registerApp(payReq.appId);
                        wxApi.sendReq(payReq);
                    }

                    @Override
                    public void onStart() {
                        // onFinish does not dismiss this indicator; only the WXPAY events in
                        // onEvent do, so it stays up while the user is in WeChat.
                        showLoading();
                        payButton.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        payButton.setEnabled(true);
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        AppUtils.showToastText(errorResult.getErrorMessage());
                    }
                });
            }
        }
    }

    @Override
    protected void onEvent(ServiceEvent event) {
        if (event.getType() == ServiceEvent.EventType.MALL_ORDER_LIST_REFRESH) {
            this.onLeftClick();
        } else if (event.getType() == ServiceEvent.EventType.WXPAY_SUCCESS) {
            // Mirrors the Alipay 9000 branch, with the same order JSON and the same finish route.
            dismissLoading();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_DATA, new Gson().toJson(order));
            FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_ORDER_FINISH, bundle);
        } else if (event.getType() == ServiceEvent.EventType.WXPAY_FAIL) {
            dismissLoading();
            AppUtils.showToastText("微信支付失败");
        } else if (event.getType() == ServiceEvent.EventType.WXPAY_CANCLE) {
            dismissLoading();
            AppUtils.showToastText("微信支付已取消");
        }
    }
}
