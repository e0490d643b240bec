package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.api2.BatchApi;
import com.pelsalio.chealth.bean.ApiStatus;

import java.util.List;

import framework.android.network.JsonParams;
import framework.android.network.api.ResponseCallback;

/**
 * Device-record uploads and pages of HealthApi: A oximeter, B ECG, C urine analyser, D body scale;
 * fetch B oximeter, C body scale, D ECG, E urine analyser; submitBatchE weight. api2.BatchApi is
 * the same contract under other names and points here (urinalysis is sure; the other pairs follow
 * the order the two lists share: a guess).
 */
public interface IBatchApi extends BatchApi {

    void uploadBatchA(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadBatchB(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadBatchC(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadBatchD(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void fetchBatchB(int page, ResponseCallback<String> callback);

    void fetchBatchC(int page, ResponseCallback<String> callback);

    void fetchBatchD(int page, ResponseCallback<String> callback);

    void fetchBatchE(int page, ResponseCallback<String> callback);

    void submitBatchE(String data, String tag, ResponseCallback<ApiStatus> callback);

    @Override
    default void uploadOxygenData(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        uploadBatchA(list, callback);
    }

    @Override
    default void uploadPressureData(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        uploadBatchB(list, callback);
    }

    @Override
    default void uploadUrinalysisData(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        uploadBatchC(list, callback);
    }

    @Override
    default void uploadHbData(List<JsonParams> list, ResponseCallback<ApiStatus> callback) {
        uploadBatchD(list, callback);
    }

    @Override
    default void fetchUrineSugarData(int page, ResponseCallback<String> callback) {
        fetchBatchB(page, callback);
    }

    @Override
    default void fetchHbData(int page, ResponseCallback<String> callback) {
        fetchBatchC(page, callback);
    }

    @Override
    default void fetchPressureData(int page, ResponseCallback<String> callback) {
        fetchBatchD(page, callback);
    }

    @Override
    default void fetchUrinalysisData(int page, ResponseCallback<String> callback) {
        fetchBatchE(page, callback);
    }

    @Override
    default void uploadUrineSugarData(String data, String tag, ResponseCallback<ApiStatus> callback) {
        submitBatchE(data, tag, callback);
    }
}
