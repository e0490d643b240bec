package com.pelsalio.chealth.api2;

import com.pelsalio.chealth.bean.ApiStatus;

import java.util.List;

import framework.android.network.JsonParams;
import framework.android.network.api.ResponseCallback;

public interface BatchApi {

    /**
     * 查询尿糖同步数据
     *
     * @param prams
     * @param callback
     */
    void fetchUrineSugarData(int prams, ResponseCallback<String> callback);

    /**
     * 上传尿糖数据
     *
     * @param prams
     * @param parameters
     * @param callback
     */
    void uploadUrineSugarData(String prams, String parameters, ResponseCallback<ApiStatus> callback);

    /**
     * 查询尿检同步数据
     *
     * @param task
     * @param callback
     */
    void fetchUrinalysisData(int task, ResponseCallback<String> callback);

    /**
     * 上传尿检数据
     *
     * @param uRequsets
     * @param callback
     */
    void uploadUrinalysisData(List<JsonParams> uRequsets, ResponseCallback<ApiStatus> callback);

    /**
     * 查询血压同步数据
     *
     * @param task
     * @param callback
     */
    void fetchPressureData(int task, ResponseCallback<String> callback);

    /**
     * 上传血压数据
     *
     * @param uRequsets
     * @param callback
     */
    void uploadPressureData(List<JsonParams> uRequsets, ResponseCallback<ApiStatus> callback);

    /**
     * 查询血红蛋白同步数据
     *
     * @param task
     * @param callback
     */
    void fetchHbData(int task, ResponseCallback<String> callback);

    /**
     * 上传血红蛋白数据
     *
     * @param uRequsets
     * @param callback
     */
    void uploadHbData(List<JsonParams> uRequsets, ResponseCallback<ApiStatus> callback);

    /**
     * 上传血氧数据
     *
     * @param uRequsets
     * @param callback
     */
    void uploadOxygenData(List<JsonParams> uRequsets, ResponseCallback<ApiStatus> callback);
}
