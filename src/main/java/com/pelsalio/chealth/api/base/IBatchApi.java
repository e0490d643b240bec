/*
 * Declares the record calls for the oximeter, ECG, urine analyser and body scale, plus a weight
 * upload. Uploads send a list of JsonParams and report an ApiStatus. Fetches ask for one page
 * number and hand back the reply as a raw String, left for the caller to parse.
 */
package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.bean.ApiStatus;

import java.util.List;

import framework.android.network.JsonParams;
import framework.android.network.api.ResponseCallback;

/**
 * Device-record uploads and pages of HealthApi: oximeter, ECG, urine analyser, body scale and
 * weight.
 */
public interface IBatchApi {

    void uploadOximeterRecords(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadEcgRecords(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadUrineRecords(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    void uploadBodyScaleRecords(List<JsonParams> list, ResponseCallback<ApiStatus> callback);

    /**
     * The reply comes back unparsed; the caller decides how to read the page.
     */
    void fetchOximeterRecords(int page, ResponseCallback<String> callback);

    void fetchBodyScaleRecords(int page, ResponseCallback<String> callback);

    void fetchEcgRecords(int page, ResponseCallback<String> callback);

    void fetchUrineRecords(int page, ResponseCallback<String> callback);

    /**
     * Unlike the other uploads, this one takes a single data string and a cacheKey, not a list.
     */
    void uploadWeight(String data, String cacheKey, ResponseCallback<ApiStatus> callback);
}
