/*
 * Declares four submit calls, one per measurement kind, each sending a String payload and
 * reporting the server's answer as an ApiStatus through its callback.
 */
package com.pelsalio.chealth.api2;

import com.pelsalio.chealth.bean.ApiStatus;

import framework.android.network.api.ResponseCallback;

public interface StatusApi {

    /**
     * 记录7天血红蛋白刷新状态
     */
    void submitHbStatus(String prams, ResponseCallback<ApiStatus> callback);

    /**
     * 记录7天尿糖刷新状态
     */
    void submitUrineSugarStatus(String prams, ResponseCallback<ApiStatus> callback);

    /**
     * 记录7天血氧刷新状态
     */
    void submitOxygenStatus(String prams, ResponseCallback<ApiStatus> callback);


    /**
     * 记录7天血糖刷新状态
     */
    void submitGluStatus(String prams, ResponseCallback<ApiStatus> callback);

}
