package com.pelsalio.chealth.api.base;

import com.pelsalio.chealth.api2.UserApi;

/**
 * The UserApi calls of HealthApi: the same contract as api2.UserApi.
 */
public interface IUserApi extends UserApi {
}
