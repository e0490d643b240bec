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

public class HealthApi extends ApiClient
        implements IReportApi, IOrderApi, IStatusApi, IBatchApi, IUserApi {

    private static HealthApi instance;

    public static HealthApi getBaseUrl() {
        if (instance == null) {
            instance = new HealthApi();
        }
        return instance;
    }

    public static HealthApi getInstance() {
        return getBaseUrl();
    }

    @Override
    public void getApiUrl() {

    }

    @Override
    public void getTongjiUrl() {

    }

    @Override
    public void checkUpdate(ResponseCallback<Update> callback) {
        getObject(UrlPaths.getCheckVersionPath(), callback, Update.class);
    }

    @Override
    public void registerUser(String username, String email, String password, String salt, ResponseCallback<User> callback) {
        JsonParams params = new JsonParams();
        params.put("phone", username);
        params.put("", email);
        params.put("code", password);

        postObjectWithTag(UrlPaths.getRegPath(), params, callback, User.class, salt);
    }

    @Override
    public void submitUserInfo(String data, int size, String cacheKey, ResponseCallback<ApiStatus> callback) {
        getObjectWithTag(UrlPaths.getCodePath()
                + buildPath(data, size), callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void loginUser(String username, String password, ResponseCallback<User> callback) {
        getObject(UrlPaths.getLoginPath()
                + buildPath(username, password), callback, User.class);
    }

    @Override
    public void loginUserByCode(String phone, String code, ResponseCallback<User> callback) {
        getObject(UrlPaths.getLoginPhonePath()
                + buildPath(phone, code), callback, User.class);
    }

    @Override
    public void fetchUserByName(String platform, ResponseCallback<String> callback) {
        getText(UrlPaths.getIsLoginPath()
                + buildPath(), callback);
    }

    @Override
    public void fetchUserById(int id, String cacheKey, ResponseCallback<User> callback) {
        String userId = SessionHelper.getInstance().getSessionId();
        getObjectWithTag(UrlPaths.getUserInfoPath() + buildPath(userId, id), callback, User.class, cacheKey);
    }

    @Override
    public void bindUser(String username, String phone, String key, String cacheKey, ResponseCallback<User> callback) {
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
        uploadFiles(UrlPaths.getUserInfoAltPath(), textParams, files,
                responseListener, errorListener, context, url);
    }

    public void uploadMedicineImage(Map<String, String> textParams, Map<String, File> files,
                                    String url, Context context,
                                    Response.Listener<String> responseListener,
                                    Response.ErrorListener errorListener) {
        uploadFiles(UrlPaths.getMedicinePath(), textParams, files,
                responseListener, errorListener, context, url);
    }

    @Override
    public void updateReport(String data, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", data);

        postObjectWithTag(UrlPaths.getRemindPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchReportList(String list, ResponseCallback<String> callback) {
        getText(UrlPaths.getRemindAltPath() + buildPath(), callback);
    }

    @Override
    public void shareReport(String reportList, String url, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", reportList);

        postObjectWithTag(UrlPaths.getRecordPath(), params, callback, ApiStatus.class, url);
    }

    @Override
    public void submitBatchE(String data, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", data);

        postObjectWithTag(UrlPaths.getWeightPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchReportDetail(String reportId, ResponseCallback<String> callback) {
        getText(UrlPaths.getRecordOnePath() + buildPath(), callback);
    }

    @Override
    public void fetchHomePage(int pageNo, int PageSize, ResponseCallback<HomePageBean> callback) {
        GsonRequest<HomePageBean> request = new GsonRequest<>(String.format(UrlPaths.getHomePagePath(), pageNo, PageSize), null,
                HomePageBean.class, callback);
        AppContext.getInstance().addToRequestQueue(request);
    }

    /**
     * A page of the shop's goods (GET mall/product/{page}) as raw JSON.
     */
    public void fetchHomePage(int pageNo, String cacheKey, ResponseCallback<String> callback) {
        fetchReport(pageNo, cacheKey, callback);
    }

    @Override
    public void resetUserPassword(String data, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", data);

        postObjectWithTag(UrlPaths.getConnPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchUserByTime(String time, long size, ResponseCallback<String> callback) {
        getText(UrlPaths.getConnPath() + buildPath(time, size), callback);
    }

    @Override
    public void submitReport(String userOpenId, int medicineId, String cacheKey, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getMedicineSearchPath() + buildPath(userOpenId, medicineId), callback, cacheKey);
    }

    @Override
    public void deleteReport(String userOpenId, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getMedicineByNamePath() + SessionHelper.getInstance().getSessionId(), callback, userOpenId);
    }

    @Override
    public void fetchMedicine(String id, String cacheKey, ResponseCallback<Medi> callback) {
        getObjectWithTag(UrlPaths.getMedicineInfoByIdPath() + id, callback, Medi.class, cacheKey);
    }

    @Override
    public void changeUserPassword(String username, String email, String password, String salt, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("phone", username);
        params.put("", email);
        params.put("code", password);

        postObjectWithTag(UrlPaths.getPwdEditPath(), params, callback, ApiStatus.class, salt);
    }

    @Override
    public void fetchReport(int id, String cacheKey, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getProductPath() + id, callback, cacheKey);
    }

    @Override
    public void fetchOrderStatus(int id, int qty, String cacheKey, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getProductCategoryPath() + id + "/" + qty, callback, cacheKey);
    }

    @Override
    public void fetchOrderInfo(String arg, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getMallIndexPath(), callback, arg);
    }

    @Override
    public void fetchOrderList(String key, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getMallTopPath(), callback, key);
    }

    @Override
    public void fetchOrderDetail(String key, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getCategoryPath() + "", callback, key);
    }

    @Override
    public void cancelOrder(int id, int qty, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("product_id", id);
        params.put("number", qty);

        postObjectWithTag(UrlPaths.getCartPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchOrderPrice(String id, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getCartItemPath() + SessionHelper.getInstance().getSessionId(), callback, id);
    }

    @Override
    public void refundOrder(int price, int id, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("id", price);
        params.put("number", id);

        postObjectWithTag(UrlPaths.getCartEditPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchWxPayData(String id, String cacheKey, ResponseCallback<WxPayData> callback) {
        getObjectWithTag(UrlPaths.getWeixinPath() + SessionHelper.getInstance().getSessionId() + "/" + id,
                callback, WxPayData.class, cacheKey);
    }

    @Override
    public void confirmOrder(int id, String cacheKey, ResponseCallback<ApiStatus> callback) {
        putObjectWithTag(UrlPaths.getCartDeletePath() + SessionHelper.getInstance().getSessionId() + "/" + id,
                null, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void createOrder(int addressId, String productId, String number, String cacheKey, ResponseCallback<Order> callback) {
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
    public void fetchOrderText(int id, String cacheKey, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getOrderItemPath() + SessionHelper.getInstance().getSessionId() + "/" + id,
                callback, cacheKey);
    }

    @Override
    public void submitOrderReview(String id, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("order_sn", id);
        postObjectWithTag(UrlPaths.getOrderConfirmPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void saveAddress(String id, String cacheKey, ResponseCallback<ApiStatus> callback) {
        putObjectWithTag(UrlPaths.getOrderDeletePath() + SessionHelper.getInstance().getSessionId() + "/" + id,
                null, callback, ApiStatus.class, cacheKey);

    }

    @Override
    public void deleteAddress(String id, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("order_sn", id);
        postObjectWithTag(UrlPaths.getOrderRemindPath(), params, callback, ApiStatus.class, cacheKey);

    }

    @Override
    public void setDefaultAddress(String id, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("order_sn", id);
        postObjectWithTag(UrlPaths.getOrderStatusPath(), params, callback, ApiStatus.class, cacheKey);

    }

    @Override
    public void fetchOrderCount(String id, ResponseCallback<String> callback) {
        getTextWithTag(UrlPaths.getAddressListPath() + SessionHelper.getInstance().getSessionId(), callback, id);
    }

    @Override
    public void fetchAddress(String id, ResponseCallback<Address> callback) {
        getObjectWithTag(UrlPaths.getAddressDefaultPath() + SessionHelper.getInstance().getSessionId(),
                callback, Address.class, id);
    }

    @Override
    public void saveOrderDetail(String title, String date, String size, String volume, String count, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("name", title);
        params.put("phone", date);
        params.put("area", size);
        params.put("address", volume);
        params.put("code", count);

        postObjectWithTag(UrlPaths.getAddressPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void payOrder(int orderId, String cacheKey, ResponseCallback<ApiStatus> callback) {
        putObjectWithTag(UrlPaths.getAddressItemPath() + SessionHelper.getInstance().getSessionId()
                        + "/" + orderId, null, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void updateOrder(int id, String title, String date, String size, String volume, String count, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("id", id);
        params.put("name", title);
        params.put("phone", date);
        params.put("area", size);
        params.put("address", volume);
        params.put("code", count);

        postObjectWithTag(UrlPaths.getAddressEditPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void submitStatusK(String data, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", data);

        postObject(UrlPaths.getXuetangPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void submitStatusL(String content, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", content);

        postObject(UrlPaths.getMetricNPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void submitStatusM(String content, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", content);

        postObject(UrlPaths.getMetricDPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void submitStatusN(String content, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", content);

        postObject(UrlPaths.getXueyaPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void modifyUserInfo(String info, String cacheKey, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("user_id", SessionHelper.getInstance().getSessionId());
        params.put("content", info);
        postObjectWithTag(UrlPaths.getPostPath(), params, callback, ApiStatus.class, cacheKey);
    }

    @Override
    public void fetchUserText(int pn, ResponseCallback<String> callback) {
        getText(UrlPaths.getReportPath() + SessionHelper.getInstance().getSessionId() + "/" + pn, callback);
    }

    @Override
    public void fetchUserAvatar(ResponseCallback<String> callback) {
        getText(UrlPaths.getAbnormalPath() + SessionHelper.getInstance().getSessionId(), callback);
    }

    @Override
    public void fetchReportUrl(String data, ResponseCallback<Url> callback) {
        getObject(UrlPaths.getWeiUrlPath() + SessionHelper.getInstance().getSessionId(), callback, Url.class);
    }

    @Override
    public void uploadBatchA(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", list.toString());
        postObject(UrlPaths.getXueyangPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadBatchB(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", list.toString());
        postObject(UrlPaths.getEcgPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadBatchC(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", list.toString());
        postObject(UrlPaths.getUrinalysisPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void uploadBatchD(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        JsonParams params = new JsonParams();
        params.put("content", list.toString());
        postObject(UrlPaths.getTizhichengPath(), params, callback, ApiStatus.class);
    }

    @Override
    public void fetchBatchB(int pn, ResponseCallback<String> callback) {
        getText(UrlPaths.getXueyangDetailPath() + SessionHelper.getInstance().getSessionId() + "/" + pn, callback);
    }

    @Override
    public void fetchBatchC(int pn, ResponseCallback<String> callback) {
        getText(UrlPaths.getTizhichengDetailPath() + SessionHelper.getInstance().getSessionId() + "/" + pn, callback);
    }

    @Override
    public void fetchBatchD(int pn, ResponseCallback<String> callback) {
        getText(UrlPaths.getEcgDetailPath() + SessionHelper.getInstance().getSessionId() + "/" + pn, callback);
    }

    @Override
    public void fetchBatchE(int pn, ResponseCallback<String> callback) {
        getText(UrlPaths.getUrinalysisDetailPath() + SessionHelper.getInstance().getSessionId() + "/" + pn, callback);
    }

    public void getOxtNotes(int pn, ResponseCallback<String> callback) {
        fetchBatchB(pn, callback);
    }

    public void getUrineNotes(int pn, ResponseCallback<String> callback) {
        fetchBatchE(pn, callback);
    }

    public void uploadUrineBatch(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        uploadBatchC(list, callback);
    }
}
