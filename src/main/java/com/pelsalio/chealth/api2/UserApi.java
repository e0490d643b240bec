/*
 * Declares the account and user data calls: password or SMS-code login, registration, binding,
 * profile, password change, feedback, reports, device records, the home page and update checks.
 * Results mostly arrive through a ResponseCallback as a User, ApiStatus, typed bean or raw String.
 * uploadUserFiles instead takes Volley listeners directly, matching ApiClient.uploadFiles. Some
 * calls take a cacheKey and others do not.
 */
package com.pelsalio.chealth.api2;

import android.content.Context;

import com.android.volley.Response;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.HomePageBean;
import com.pelsalio.chealth.bean.Update;
import com.pelsalio.chealth.bean.User;

import java.io.File;
import java.util.Map;

import framework.android.network.api.ResponseCallback;

//  用户接口
public interface UserApi {

    // 登录
    void loginUser(String username, String password, ResponseCallback<User> callback);


    // 体检报告
    void fetchMedicalReports(int page, ResponseCallback<String> callback);

    // 验证码登录
    void loginUserByCode(String phone, String code, ResponseCallback<User> callback);

    // 绑定用户
    void bindUser(String username, String phone, String key, String cacheKey, ResponseCallback<User> callback);

    // 意见反馈
    void submitFeedback(String content, String cacheKey, ResponseCallback<ApiStatus> callback);

    // 注册用户
    void registerUser(String username, String email, String password, String cacheKey, ResponseCallback<User> callback);

    // 获取用户信息
    void fetchUserById(int id, String cacheKey, ResponseCallback<User> callback);

    // 查询登录状态
    void checkLogin(String platform, ResponseCallback<String> callback);


    /**
     * 体检异常项
     */
    void fetchAbnormalItems(ResponseCallback<String> callback);

    /**
     * 获取验证码
     */
    void requestSmsCode(String phone, int type, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * userId is a String, and since is a long that limits which records are returned. The records
     * arrive as a raw String.
     */
    void fetchDeviceRecords(String userId, long since, ResponseCallback<String> callback);

    /**
     * 修改用户密码
     */
    void changeUserPassword(String username, String email, String password, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * 上传设备连接记录
     */
    void uploadDeviceRecords(String data, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * 查询首页数据
     */
    void fetchHomePage(int pageNo, int pageSize, ResponseCallback<HomePageBean> callback);

    /**
     * 检查版本更新
     */
    void checkUpdate(ResponseCallback<Update> callback);

    //  文件上传接口
    void uploadUserFiles(Map<String, String> textParams, Map<String, File> files, String url, Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener);

    /**
     * Returns void and takes no callback, so any address it builds is not handed back through this
     * interface.
     */
    void getApiUrl();
}
