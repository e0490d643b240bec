package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.bean.ApiStatus;

import framework.android.network.api.ResponseCallback;

/**
 * The measurement uploads of HealthApi: K glucose, L uric acid, M cholesterol, N blood pressure,
 * each {content: JSON list}.
 */
public interface IStatusApi {

    void submitStatusK(String data, ResponseCallback<ApiStatus> callback);

    void submitStatusL(String data, ResponseCallback<ApiStatus> callback);

    void submitStatusM(String data, ResponseCallback<ApiStatus> callback);

    void submitStatusN(String data, ResponseCallback<ApiStatus> callback);
}
