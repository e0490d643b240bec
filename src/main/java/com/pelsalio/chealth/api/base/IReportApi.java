package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.api2.ReportApi;

/**
 * The ReportApi calls of HealthApi: the same contract as api2.ReportApi.
 */
public interface IReportApi extends ReportApi {
}
