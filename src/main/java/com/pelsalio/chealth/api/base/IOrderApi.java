package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.api2.OrderApi;

/**
 * The OrderApi calls of HealthApi: the same contract as api2.OrderApi.
 */
public interface IOrderApi extends OrderApi {
}
