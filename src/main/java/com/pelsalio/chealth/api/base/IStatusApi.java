package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.bean.ApiStatus;

import framework.android.network.api.ResponseCallback;

/**
 * The measurement uploads of HealthApi: glucose, uric acid, cholesterol, blood pressure, each
 * {content: JSON list}.
 */
public interface IStatusApi {

    void uploadGlucose(String data, ResponseCallback<ApiStatus> callback);

    void uploadUricAcid(String content, ResponseCallback<ApiStatus> callback);

    void uploadCholesterol(String content, ResponseCallback<ApiStatus> callback);

    void uploadBloodPressure(String content, ResponseCallback<ApiStatus> callback);
}
