package com.pelsalio.chealth.api2;

import com.pelsalio.chealth.bean.Address;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.Order;
import com.pelsalio.chealth.bean.WxPayData;

import framework.android.network.api.ResponseCallback;

//  购物接口
public interface OrderApi {


    /**
     * 获取微信支付数据
     */
    void fetchWxPayData(String url, String prams, ResponseCallback<WxPayData> callback);
    /**
     * 查询订单状态
     */
    void fetchOrderStatus(int pram, int trade_id, String status, ResponseCallback<String> callback);

    void updateOrder(int pram, String uid, String id, String status, String pay_method, String total_fee, String wx_order_id, ResponseCallback<ApiStatus> callback);

    void fetchOrderList(String pram, ResponseCallback<String> callback);

    void confirmOrder(int pram, String url, ResponseCallback<ApiStatus> callback);

    /**
     * 订单详情
     */
    void fetchOrderDetail(String pram, ResponseCallback<String> callback);

    /**
     * 商品价格
     */
    void fetchOrderPrice(String pram, ResponseCallback<String> callback);

    /**
     * 订单统计
     */
    void fetchOrderCount(String pram, ResponseCallback<String> callback);

    /**
     * 订单评价
     */
    void submitOrderReview(String pram, String params, ResponseCallback<ApiStatus> callback);

    void fetchOrderInfo(String pram, ResponseCallback<String> callback);

    /**
     * 支付接口
     */
    void payOrder(int pram, String callback, ResponseCallback<ApiStatus> callback2);

    void fetchOrderText(int pram, String trade_id, ResponseCallback<String> callback);

    /**
     * 订单退款
     */
    void refundOrder(int pram, int trade_id, String callback, ResponseCallback<ApiStatus> callback2);

    /**
     * 取消订单
     */
    void cancelOrder(int pram, int trade_id, String callback, ResponseCallback<ApiStatus> callback2);

    void saveOrderDetail(String goodid, String user_id, String buy_num, String remark, String id, String commit_ren,
                         final ResponseCallback<ApiStatus> callback);

    /**
     * 创建订单接口
     */
    void createOrder(int pram, String uid, String trade_id, String street, final ResponseCallback<Order> callback);

    // 管理收货地址页面
    /**
     * 获取收货地址
     */
    void fetchAddress(String pram, ResponseCallback<Address> callback);

    /**
     * 保存收货地址
     */
    void saveAddress(String pram, String uid, ResponseCallback<ApiStatus> callback);

    /**
     * 设置默认地址
     */
    void setDefaultAddress(String pram, String uid, ResponseCallback<ApiStatus> callback);

    /**
     * 删除收货地址
     */
    void deleteAddress(String pram, String uid, ResponseCallback<ApiStatus> callback);


}
