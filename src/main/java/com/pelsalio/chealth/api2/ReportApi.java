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
     * 检测结果统计
     */
    void fetchReport(int type,String pram, ResponseCallback<String> callback);

    void fetchReportList(String pram, ResponseCallback<String> callback);

    /**
     * 读取报告地址
     */
    void fetchReportUrl(String pram, ResponseCallback<Url> callback);



    void fetchReportDetail(String pram, ResponseCallback<String> callback);

    /**
     * 分享测量报告
     */
    void shareReport(String pram, String params, ResponseCallback<ApiStatus> callback);

    void updateReport(String pram, String params, ResponseCallback<ApiStatus> callback);

    void deleteReport(String pram, ResponseCallback<String> callback);


    /**
     * 获取药品分类
     */
    void fetchMedicine(String pram, String params, ResponseCallback<Medi> callback);


    void submitReport(String url, int i, String tim, ResponseCallback<String> callback);
}
