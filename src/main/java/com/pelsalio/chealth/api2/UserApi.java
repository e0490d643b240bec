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
    void loginUser(String path, String parameters, ResponseCallback<User> callback);


    // 获取原始返回体字符串
    void fetchUserText(int pram, ResponseCallback<String> callback);

    // 验证码登录
    void loginUserByCode(String path, String parameters, ResponseCallback<User> callback);

    // 绑定用户
    void bindUser(String paramString, String paramString1, String paramString2, String paramString3, ResponseCallback<User> paramResponseCallback);

    // 修改用户信息
    void modifyUserInfo(String pram, String uid, ResponseCallback<ApiStatus> callback);

    // 注册用户
    void registerUser(String pram, String userName, String phone, String password, ResponseCallback<User> callback);

    // 获取用户信息
    void fetchUserById(int pram, String uid, ResponseCallback<User> callback);

    // 查询用户
    void fetchUserByName(String pram, ResponseCallback<String> callback);


    /**
     * 查询用户头像
     */
    void fetchUserAvatar(ResponseCallback<String> callback);

    /**
     * 修改用户信息
     */
    void submitUserInfo(String pram, int userId, String parameters, ResponseCallback<ApiStatus> callback);

    void fetchUserByTime(String pram, long startTime, ResponseCallback<String> callback);

    /**
     * 修改用户密码
     */
    void changeUserPassword(String pram, String userOldPassWord, String phone, String string, ResponseCallback<ApiStatus> callback);

    /**
     * 重置用户密码
     */
    void resetUserPassword(String pram, String key, ResponseCallback<ApiStatus> callback);

    /**
     * 查询首页数据
     */
    void fetchHomePage(int pram, int status, ResponseCallback<HomePageBean> callback);

    /**
     * 检查版本更新
     */
    void checkUpdate(ResponseCallback<Update> callback);

    //  文件上传接口
    void uploadUserFiles(Map<String, String> urlParams, Map<String, File> imagePaths, String requestBodyType, Context appContext, Response.Listener<String> listener, Response.ErrorListener errorListener);

    void getApiUrl();
}
