package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.api2.StatusApi;
import com.pelsalio.chealth.bean.ApiStatus;

import framework.android.network.api.ResponseCallback;

/**
 * The measurement uploads of HealthApi: K glucose, L uric acid, M cholesterol, N blood pressure,
 * each {content: JSON list}. api2.StatusApi is the same contract under other names; they point
 * here (glucose = Glu, uric acid = UrineSugar, cholesterol = Hb, blood pressure = Oxygen: a guess
 * from the names, only Glu is sure).
 */
public interface IStatusApi extends StatusApi {

    void submitStatusK(String data, ResponseCallback<ApiStatus> callback);

    void submitStatusL(String data, ResponseCallback<ApiStatus> callback);

    void submitStatusM(String data, ResponseCallback<ApiStatus> callback);

    void submitStatusN(String data, ResponseCallback<ApiStatus> callback);

    @Override
    default void submitGluStatus(String prams, ResponseCallback<ApiStatus> callback) {
        submitStatusK(prams, callback);
    }

    @Override
    default void submitUrineSugarStatus(String prams, ResponseCallback<ApiStatus> callback) {
        submitStatusL(prams, callback);
    }

    @Override
    default void submitHbStatus(String prams, ResponseCallback<ApiStatus> callback) {
        submitStatusM(prams, callback);
    }

    @Override
    default void submitOxygenStatus(String prams, ResponseCallback<ApiStatus> callback) {
        submitStatusN(prams, callback);
    }
}
