/*
 * Declares the shopping operations: mall index and top lists, categories and their goods, cart,
 * shipping addresses, orders and WeChat pay data. Every method takes a cacheKey and returns void,
 * delivering its result through the callback. List and page queries deliver a raw String for the
 * caller to parse. Address, Order and WxPayData come back as typed beans. Calls that add, update,
 * delete, cancel, confirm or remind report only an ApiStatus, while createOrder returns the
 * created Order. Orders are addressed by the orderSn string, and cart lines and addresses by int
 * ids.
 */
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
    void fetchWxPayData(String orderSn, String cacheKey, ResponseCallback<WxPayData> callback);
    /**
     * 分类商品列表
     */
    void fetchCategoryGoods(int categoryId, int page, String cacheKey, ResponseCallback<String> callback);

    /**
     * Takes the same fields as addAddress plus the id of the address to change. The outcome is
     * reported only as an ApiStatus, so callers re-fetch the list to see the stored values.
     */
    void updateAddress(int id, String name, String phone, String area, String address, String code, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * The result arrives as an unparsed String, and the caller is responsible for decoding it.
     */
    void fetchMallTop(String cacheKey, ResponseCallback<String> callback);

    /**
     * cartId names a cart line, the same id used by updateCartQuantity, not a product id as in
     * addToCart.
     */
    void deleteCartItem(int cartId, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * 商品分类
     */
    void fetchCategories(String cacheKey, ResponseCallback<String> callback);

    /**
     * 购物车
     */
    void fetchCart(String cacheKey, ResponseCallback<String> callback);

    /**
     * 收货地址列表
     */
    void fetchAddressList(String cacheKey, ResponseCallback<String> callback);

    /**
     * 取消订单
     */
    void cancelOrder(String orderSn, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * Like fetchMallTop, the result is delivered as a raw String.
     */
    void fetchMallIndex(String cacheKey, ResponseCallback<String> callback);

    /**
     * 删除收货地址
     */
    void deleteAddress(int addressId, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * page selects which slice of the order list to return. The result is a raw String, not a
     * typed list.
     */
    void fetchOrders(int page, String cacheKey, ResponseCallback<String> callback);

    /**
     * 修改购物车商品数量
     */
    void updateCartQuantity(int cartId, int number, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * 加入购物车
     */
    void addToCart(int productId, int number, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * A final modifier on an interface parameter has no effect on implementations. It neither
     * requires nor forbids one there.
     */
    void addAddress(String name, String phone, String area, String address, String code, String cacheKey,
                         final ResponseCallback<ApiStatus> callback);

    /**
     * 创建订单接口
     */
    void createOrder(int addressId, String productId, String number, String cacheKey, final ResponseCallback<Order> callback);

    // 管理收货地址页面
    /**
     * 获取收货地址
     */
    void fetchDefaultAddress(String cacheKey, ResponseCallback<Address> callback);

    /**
     * 删除订单
     */
    void deleteOrder(String orderSn, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * 确认收货
     */
    void confirmReceipt(String orderSn, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * 提醒发货
     */
    void remindShipping(String orderSn, String cacheKey, ResponseCallback<ApiStatus> callback);


}
