package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.bean.ApiStatus;

import java.util.List;

import framework.android.network.JsonParams;
import framework.android.network.api.ResponseCallback;

/**
 * Device-record uploads and pages of HealthApi: A oximeter, B ECG, C urine analyser, D body scale;
 * fetch B oximeter, C body scale, D ECG, E urine analyser; submitBatchE weight.
 */
public interface IBatchApi {

    void uploadBatchA(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadBatchB(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadBatchC(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadBatchD(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void fetchBatchB(int page, ResponseCallback<String> callback);

    void fetchBatchC(int page, ResponseCallback<String> callback);

    void fetchBatchD(int page, ResponseCallback<String> callback);

    void fetchBatchE(int page, ResponseCallback<String> callback);

    void submitBatchE(String data, String tag, ResponseCallback<ApiStatus> callback);
}
