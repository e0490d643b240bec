/*
 * Declares the calls behind the measurement report screens: statistics and report addresses,
 * product lists, medicine lookup, and medication reminders and dose records. Results arrive
 * through a ResponseCallback, except for getTongjiUrl, which returns nothing and takes no
 * callback.
 */
package com.pelsalio.chealth.api2;

import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.Url;

import framework.android.network.api.ResponseCallback;

//  测量报告页面接口
public interface ReportApi {

    /**
     * 获取统计地址
     */
    void getTongjiUrl();

    /**
     * 商品列表
     */
    void fetchProducts(int page,String cacheKey, ResponseCallback<String> callback);

    /**
     * Takes no cacheKey, unlike uploadReminds, and returns the reminders as a raw String.
     */
    void fetchReminds(String list, ResponseCallback<String> callback);

    /**
     * 读取报告地址
     */
    void fetchWeiUrl(String data, ResponseCallback<Url> callback);



    /**
     * userId is passed as a String, and the records come back unparsed.
     */
    void fetchDoseRecords(String userId, ResponseCallback<String> callback);

    /**
     * 上传服药记录
     */
    void uploadDoseRecords(String data, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * The payload is a prepared String. Only an ApiStatus comes back.
     */
    void uploadReminds(String data, String cacheKey, ResponseCallback<ApiStatus> callback);

    /**
     * Returns the whole list as raw text, while fetchMedicine returns a single parsed Medi.
     */
    void fetchMedicines(String cacheKey, ResponseCallback<String> callback);


    /**
     * 药品详情
     */
    void fetchMedicine(String id, String cacheKey, ResponseCallback<Medi> callback);


    /**
     * Paged by page, like fetchProducts. Results are delivered as a raw String.
     */
    void searchMedicine(String name, int page, String cacheKey, ResponseCallback<String> callback);
}
