/*
 * Turns each app action (login, medicine reminders, health-device readings, the mall cart, orders
 * and addresses) into one request against a relative path from UrlPaths, sent through the request
 * helpers inherited from ApiClient, with the caller's ResponseCallback passed along. Writes build
 * a JsonParams body and post it, while reads append identifiers to the path. Most per-user calls
 * read the current session id from SessionHelper on every call, so a change of session takes
 * effect on the next request. Replies arrive either as a bean class named to the helper or as raw
 * text for the caller to parse. The *WithTag variants also forward the caller's cacheKey as the
 * request tag.
 */
package com.pelsalio.chealth.api;

import android.content.Context;

import com.android.volley.Response;
import com.pelsalio.chealth.bean.Address;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.HomePageBean;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.Order;
import com.pelsalio.chealth.bean.Update;
import com.pelsalio.chealth.bean.Url;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.bean.WxPayData;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.api.base.IBatchApi;
import com.pelsalio.chealth.api.base.IOrderApi;
import com.pelsalio.chealth.api.base.IReportApi;
import com.pelsalio.chealth.api.base.IStatusApi;
import com.pelsalio.chealth.api.base.IUserApi;

import framework.android.network.JsonParams;
import framework.android.network.api.GsonRequest;
import framework.android.network.api.ResponseCallback;

import framework.aid.AppContext;
import framework.aid.SessionHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Single object behind the report, order, status, batch and user interfaces; each override only
 * picks a path, assembles parameters and delegates, keeping no per-request state of its own.
 */
public class HealthApi extends ApiClient
        implements IReportApi, IOrderApi, IStatusApi, IBatchApi, IUserApi {

    /**
     * Holds the shared instance once getInstance has created it; null until the first call.
     */
    private static HealthApi instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one client.
     */
    public static HealthApi getInstance() {
        if (instance == null) {
            instance = new HealthApi();
        }
        return instance;
    }

    @Override
    public void getApiUrl() {

    }

    @Override
    public void getTongjiUrl() {

    }

    @Override
    public void checkUpdate(ResponseCallback<Update> callback) {
        // Requests system/check-v through getObject and has the reply parsed as an Update.
        getObject(UrlPaths.getCheckVersionPath(), callback, Update.class);
    }

    @Override
    public void registerUser(String username, String email, String password, String cacheKey, ResponseCallback<User> callback) {
        // Posts to the unprefixed reg path with the username under the phone key and the password
        // under code; the User reply goes to callback and cacheKey is passed as the tag.
        JsonParams params = new JsonParams();
        params.put("phone", username);
        params.put("", email);
        params.put("code", password);

        postObjectWithTag(UrlPaths.getRegPath(), params, callback, User.class, cacheKey);
    }

    @Override
    public void requestSmsCode(String phone, int type, String cacheKey, ResponseCallback<ApiStatus> callback) {
        // The path is getCode followed by the buildPath suffix built from phone and type; the
        // reply is parsed as ApiStatus.
        getObjectWithTag(UrlPaths.getCodePath()
                + buildPath(phone, type), callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void loginUser(String username, String password, ResponseCallback<User> callback) {
        // Username and password become path segments via buildPath appended to login; no request
        // body is built.
        getObject(UrlPaths.getLoginPath()
                + buildPath(username, password), callback, User.class);
    }

    @Override
    public void loginUserByCode(String phone, String code, ResponseCallback<User> callback) {
        // Same shape as loginUser but against user/login-phone with the phone and code.
        getObject(UrlPaths.getLoginPhonePath()
                + buildPath(phone, code), callback, User.class);
    }

    @Override
    public void checkLogin(String platform, ResponseCallback<String> callback) {
        // The reply is delivered as raw text rather than a parsed bean.
        getText(UrlPaths.getIsLoginPath()
                + buildPath(), callback);
    }

    @Override
    public void fetchUserById(int id, String cacheKey, ResponseCallback<User> callback) {
        // userId here is the caller's own session id, read fresh on each call, while id is the
        // user being fetched; both go into the buildPath suffix.
        String userId = SessionHelper.getInstance().getSessionId();
        getObjectWithTag(UrlPaths.getUserInfoPath() + buildPath(userId, id), callback, User.class, cacheKey);
    }

    @Override
    public void bindUser(String username, String phone, String key, String cacheKey, ResponseCallback<User> callback) {
        // Builds the same body shape as registerUser (username under phone, key under code), posts
        // it to forGetPwd and parses the reply as a User.
        JsonParams params = new JsonParams();
        params.put("phone", username);
        params.put("", phone);
        params.put("code", key);
        postObjectWithTag(UrlPaths.getForgetPwdPath(), params, callback, User.class, cacheKey);
    }

    @Override
    public void uploadUserFiles(Map<String, String> textParams, Map<String, File> files,
                                String url, Context context,
                                Response.Listener<String> responseListener,
                                Response.ErrorListener errorListener) {
        // Multipart upload to userInfo; uploadFiles takes the listeners before context and url,
        // unlike this method's own parameter order, so keep that order when editing.
        uploadFiles(UrlPaths.getUserInfoAltPath(), textParams, files,
                responseListener, errorListener, context, url);
    }

    public void uploadMedicineImage(Map<String, String> textParams, Map<String, File> files,
                                    String url, Context context,
                                    Response.Listener<String> responseListener,
                                    Response.ErrorListener errorListener) {
        // Same multipart helper and argument order as uploadUserFiles, aimed at medicine/medicine.
        uploadFiles(UrlPaths.getMedicinePath(), textParams, files,
                responseListener, errorListener, context, url);
    }

    @Override
    public void uploadReminds(String data, String cacheKey, ResponseCallback<ApiStatus> callback) {
        // The caller's already serialized data is wrapped as the single content field; the
        // dose-record, weight and device-record uploads below use the same one-field body.
        JsonParams params = new JsonParams();
        params.put("content", data);

        postObjectWithTag(UrlPaths.getRemindPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchReminds(String list, ResponseCallback<String> callback) {
        // Reads reminders from the same medicine/remind string the upload posts to, returned as
        // raw text.
        getText(UrlPaths.getRemindAltPath() + buildPath(), callback);
    }

    @Override
    public void uploadDoseRecords(String data, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", data);

        postObjectWithTag(UrlPaths.getRecordPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void uploadWeight(String data, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", data);

        postObjectWithTag(UrlPaths.getWeightPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchDoseRecords(String userId, ResponseCallback<String> callback) {
        // Reads from medicine/record-one-hw, a different path from the medicine/record upload
        // target.
        getText(UrlPaths.getRecordOnePath() + buildPath(), callback);
    }

    @Override
    public void fetchHomePage(int pageNo, int pageSize, ResponseCallback<HomePageBean> callback) {
        // Bypasses ApiClient: formats the absolute home-page URL with pageNo then pageSize in its
        // two %s slots, e.g. 2 and 10 give ...mediafocus?pageNo=2&PageSize=10, and the GsonRequest
        // parses the reply into HomePageBean.
        GsonRequest<HomePageBean> request = new GsonRequest<>(String.format(UrlPaths.getHomePagePath(), pageNo, pageSize), null,
                HomePageBean.class, callback);
        // The request goes onto the app-wide queue directly, so none of ApiClient's helpers and no
        // cacheKey tag apply to it.
        AppContext.getInstance().addToRequestQueue(request);
    }

    /**
     * A page of the shop's goods (GET mall/product/{page}) as raw JSON.
     */
    public void fetchHomePage(int pageNo, String cacheKey, ResponseCallback<String> callback) {
        fetchProducts(pageNo, cacheKey, callback);
    }

    @Override
    public void uploadDeviceRecords(String data, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", data);

        postObjectWithTag(UrlPaths.getConnPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchDeviceRecords(String userId, long since, ResponseCallback<String> callback) {
        // Reads from the same user/conn base the upload posts to, with userId and since turned
        // into the path suffix by buildPath.
        getText(UrlPaths.getConnPath() + buildPath(userId, since), callback);
    }

    @Override
    public void searchMedicine(String name, int page, String cacheKey, ResponseCallback<String> callback) {
        // Search term and page become the path suffix via buildPath; the raw-text reply is tagged
        // with cacheKey.
        getTextWithTag(UrlPaths.getMedicineSearchPath() + buildPath(name, page), callback, cacheKey);
    }

    @Override
    public void fetchMedicines(String cacheKey, ResponseCallback<String> callback) {
        // Appends the session id straight after medicine/medicine/, e.g. session id 42 gives
        // medicine/medicine/42.
        getTextWithTag(UrlPaths.getMedicineByNamePath() + SessionHelper.getInstance().getSessionId(), callback, cacheKey);
    }

    @Override
    public void fetchMedicine(String id, String cacheKey, ResponseCallback<Medi> callback) {
        // id is concatenated as is after medicine/medicine-info/, so a slash inside it would add
        // path segments.
        getObjectWithTag(UrlPaths.getMedicineInfoByIdPath() + id, callback, Medi.class, cacheKey);
    }

    @Override
    public void changeUserPassword(String username, String email, String password, String cacheKey, ResponseCallback<ApiStatus> callback) {
        // Same body shape as registerUser, posted to user/pwd-edit; the reply is a plain ApiStatus
        // rather than a User.
        JsonParams params = new JsonParams();
        params.put("phone", username);
        params.put("", email);
        params.put("code", password);

        postObjectWithTag(UrlPaths.getPwdEditPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchProducts(int page, String cacheKey, ResponseCallback<String> callback) {
        // The page number follows mall/product/ directly, e.g. page 3 gives mall/product/3.
        getTextWithTag(UrlPaths.getProductPath() + page, callback, cacheKey);
    }

    @Override
    public void fetchCategoryGoods(int categoryId, int page, String cacheKey, ResponseCallback<String> callback) {
        // Category and page become two segments, e.g. category 5 and page 2 give
        // mall/product-c/5/2.
        getTextWithTag(UrlPaths.getProductCategoryPath() + categoryId + "/" + page, callback, cacheKey);
    }

    @Override
    public void fetchMallIndex(String cacheKey, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getMallIndexPath(), callback, cacheKey);
    }

    @Override
    public void fetchMallTop(String cacheKey, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getMallTopPath(), callback, cacheKey);
    }

    @Override
    public void fetchCategories(String cacheKey, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getCategoryPath() + "", callback, cacheKey);
    }

    @Override
    public void addToCart(int productId, int number, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        // user_id comes from the session rather than a parameter, so the item goes to the current
        // session's cart; product_id and number are put as ints.
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("product_id", productId);
        params.put("number", number);

        postObjectWithTag(UrlPaths.getCartPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchCart(String cacheKey, ResponseCallback<String> callback) {
        // mall/cart/ is shared with deleteCartItem; this read carries only the session segment,
        // while the delete adds the cart id.
        getTextWithTag(UrlPaths.getCartItemPath() + SessionHelper.getInstance().getSessionId(), callback, cacheKey);
    }

    @Override
    public void updateCartQuantity(int cartId, int number, String cacheKey, ResponseCallback<ApiStatus> callback) {
        // cartId selects the cart line under the key id and number is the new quantity, posted to
        // mall/cart-edit.
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("id", cartId);
        params.put("number", number);

        postObjectWithTag(UrlPaths.getCartEditPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchWxPayData(String orderSn, String cacheKey, ResponseCallback<WxPayData> callback) {
        // Path is mall/weixin/{session id}/{orderSn}; the reply is parsed into WxPayData.
        getObjectWithTag(UrlPaths.getWeixinPath() + SessionHelper.getInstance().getSessionId() + "/" + orderSn,
                callback, WxPayData.class, cacheKey);
    }

    @Override
    public void deleteCartItem(int cartId, String cacheKey, ResponseCallback<ApiStatus> callback) {
        // Sent as a delete with a null body; all identifying data is in the path
        // mall/cart/{session id}/{cartId}.
        deleteObjectWithTag(UrlPaths.getCartDeletePath() + SessionHelper.getInstance().getSessionId() + "/" + cartId,
                null, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void createOrder(int addressId, String productId, String number, String cacheKey, ResponseCallback<Order> callback) {
        // Body holds user_id from the session, four fixed integer fields (invoice_type 2,
        // payment_type, express_type and express_time 1) sent unchanged on every order, and the
        // caller's address, product and number; productId and number are forwarded as strings.
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("invoice_type", 2);
        params.put("payment_type", 1);
        params.put("express_type", 1);
        params.put("express_time", 1);
        params.put("address_id", addressId);
        params.put("product_id", productId);
        params.put("number", number);
        postObjectWithTag(UrlPaths.getOrderPath(), params, callback, Order.class, cacheKey);
    }

    @Override
    public void fetchOrders(int page, String cacheKey, ResponseCallback<String> callback) {
        // Paged order list at mall/order/{session id}/{page}; deleteOrder shares this prefix and
        // createOrder posts to plain mall/order.
        getTextWithTag(UrlPaths.getOrderItemPath() + SessionHelper.getInstance().getSessionId() + "/" + page,
                callback, cacheKey);
    }

    @Override
    public void cancelOrder(String orderSn, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        // cancelOrder, remindShipping and confirmReceipt all post the same user_id and order_sn
        // body and differ only in path: order-d, order-remind and order-q.
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("order_sn", orderSn);
        postObjectWithTag(UrlPaths.getOrderConfirmPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void deleteOrder(String orderSn, String cacheKey, ResponseCallback<ApiStatus> callback) {
        // Deletes by path mall/order/{session id}/{orderSn} with a null body, mirroring
        // deleteCartItem.
        deleteObjectWithTag(UrlPaths.getOrderDeletePath() + SessionHelper.getInstance().getSessionId() + "/" + orderSn,
                null, callback, ApiStatus.class, cacheKey);

    }

    @Override
    public void remindShipping(String orderSn, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("order_sn", orderSn);
        postObjectWithTag(UrlPaths.getOrderRemindPath(), params, callback, ApiStatus.class, cacheKey);

    }

    @Override
    public void confirmReceipt(String orderSn, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("order_sn", orderSn);
        postObjectWithTag(UrlPaths.getOrderStatusPath(), params, callback, ApiStatus.class, cacheKey);

    }

    @Override
    public void fetchAddressList(String cacheKey, ResponseCallback<String> callback) {
        // Address list shares user/address/ with deleteAddress; the delete adds the address id as
        // a further segment.
        getTextWithTag(UrlPaths.getAddressListPath() + SessionHelper.getInstance().getSessionId(), callback, cacheKey);
    }

    @Override
    public void fetchDefaultAddress(String cacheKey, ResponseCallback<Address> callback) {
        // The default address is parsed straight into an Address bean instead of raw text.
        getObjectWithTag(UrlPaths.getAddressDefaultPath() + SessionHelper.getInstance().getSessionId(),
                callback, Address.class, cacheKey);
    }

    @Override
    public void addAddress(String name, String phone, String area, String address, String code, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        // Fields are sent as given with user_id from the session; updateAddress sends the same
        // keys plus id.
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("name", name);
        params.put("phone", phone);
        params.put("area", area);
        params.put("address", address);
        params.put("code", code);

        postObjectWithTag(UrlPaths.getAddressPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void deleteAddress(int addressId, String cacheKey, ResponseCallback<ApiStatus> callback) {
        // Delete on user/address/{session id}/{addressId} with a null body.
        deleteObjectWithTag(UrlPaths.getAddressItemPath() + SessionHelper.getInstance().getSessionId()
                        + "/" + addressId, null, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void updateAddress(int id, String name, String phone, String area, String address, String code, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        // id selects which existing address the other fields replace.
        params.put("id", id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("area", area);
        params.put("address", address);
        params.put("code", code);

        postObjectWithTag(UrlPaths.getAddressEditPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void uploadGlucose(String data, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", data);

        // The four single-metric uploads use postObject without a tag, so unlike the *WithTag
        // calls they take no cacheKey; each wraps content the same way and differs only in path.
        postObject(UrlPaths.getXuetangPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadUricAcid(String content, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", content);

        postObject(UrlPaths.getMetricNPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadCholesterol(String content, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", content);

        postObject(UrlPaths.getMetricDPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadBloodPressure(String content, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", content);

        postObject(UrlPaths.getXueyaPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void submitFeedback(String content, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("content", content);
        // Feedback goes to system/post with the session's user_id alongside the text.
        postObjectWithTag(UrlPaths.getPostPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchMedicalReports(int page, ResponseCallback<String> callback) {
        // Reports are paged through three/report/{session id}/{page}.
        getText(UrlPaths.getReportPath() + SessionHelper.getInstance().getSessionId() + "/" + page, callback);
    }

    @Override
    public void fetchAbnormalItems(ResponseCallback<String> callback) {
        // Abnormal items are not paged: only the session id follows three/abnormal/.
        getText(UrlPaths.getAbnormalPath() + SessionHelper.getInstance().getSessionId(), callback);
    }

    @Override
    public void fetchWeiUrl(String data, ResponseCallback<Url> callback) {
        // Only the session id shapes this request; the reply is parsed into a Url bean.
        getObject(UrlPaths.getWeiUrlPath() + SessionHelper.getInstance().getSessionId(), callback, Url.class);
    }

    @Override
    public void uploadOximeterRecords(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        // List.toString joins each element's toString inside brackets and that one string becomes
        // content; a null list throws NullPointerException before any request is built. The other
        // three list uploads do the same.
        params.put("content", list.toString());
        postObject(UrlPaths.getXueyangPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadEcgRecords(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", list.toString());
        postObject(UrlPaths.getEcgPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadUrineRecords(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", list.toString());
        postObject(UrlPaths.getUrinalysisPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadBodyScaleRecords(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", list.toString());
        postObject(UrlPaths.getTizhichengPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void fetchOximeterRecords(int page, ResponseCallback<String> callback) {
        // Readbacks for the four list uploads use the matching path with a trailing slash plus
        // session id and page, e.g. session 7 and page 1 give three/xueyang/7/1.
        getText(UrlPaths.getXueyangDetailPath() + SessionHelper.getInstance().getSessionId() + "/" + page, callback);
    }

    @Override
    public void fetchBodyScaleRecords(int page, ResponseCallback<String> callback) {
        getText(UrlPaths.getTizhichengDetailPath() + SessionHelper.getInstance().getSessionId() + "/" + page, callback);
    }

    @Override
    public void fetchEcgRecords(int page, ResponseCallback<String> callback) {
        getText(UrlPaths.getEcgDetailPath() + SessionHelper.getInstance().getSessionId() + "/" + page, callback);
    }

    @Override
    public void fetchUrineRecords(int page, ResponseCallback<String> callback) {
        getText(UrlPaths.getUrinalysisDetailPath() + SessionHelper.getInstance().getSessionId() + "/" + page, callback);
    }

    /**
     * Shorter aliases that delegate unchanged to fetchOximeterRecords, fetchUrineRecords and
     * uploadUrineRecords.
     */
    public void getOxtNotes(int page, ResponseCallback<String> callback) {
        fetchOximeterRecords(page, callback);
    }

    public void getUrineNotes(int page, ResponseCallback<String> callback) {
        fetchUrineRecords(page, callback);
    }

    public void uploadUrineBatch(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        uploadUrineRecords(list, callback);
    }
}
