package com.pelsalio.chealth.stub;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.User;

import java.util.concurrent.atomic.AtomicReference;

import framework.aid.CWHelper;
import framework.android.client.AppClient;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

/** Logs a phone in the way LoginPhoneFm does: a code by SMS, AppClient.login, CWHelper.saveUser. */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static User as(HealthServer server, String phone) {
        AtomicReference<Object> out = new AtomicReference<>();
        HealthApi.getInstance().submitUserInfo(phone, 7, null, into(out));
        Loop.until(() -> out.get() != null);
        out.set(null);
        AppClient.getInstance().login(phone, server.codeFor(phone), LoggedIn.<User>into(out));
        Loop.until(() -> out.get() != null);
        User user = (User) out.get();
        CWHelper.getInstance().saveUser(user);
        return user;
    }

    private static <T> ResponseCallback<T> into(AtomicReference<Object> out) {
        return new ResponseCallback<T>() {
            public void onSuccess(T response) {
                out.set(response);
            }

            public void onError(ErrorResult error) {
                throw new AssertionError(error.getErrorMessage());
            }

            public void onStart() {
            }

            public void onFinish() {
            }
        };
    }
}
