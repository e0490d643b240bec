/*
 * Logs a phone number in against the HealthServer in two requests, each followed by running the
 * main looper until its callback has filled one shared AtomicReference. The first request asks for
 * an SMS code. The second logs in with the code the server issued, stores the returned user
 * through CWHelper and hands it back. An error in either answer throws AssertionError from the
 * callback.
 */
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
        HealthApi.getInstance().requestSmsCode(phone, 7, null, into(out));
        Loop.until(() -> out.get() != null);
        // Cleared so that the second wait stops on the login answer, not on the code answer still
        // held.
        out.set(null);
        // Saved inside the answer, as LoginPhoneFm does: the syncs after login read the stored user.
        AppClient.getInstance().login(phone, server.codeFor(phone), new ResponseCallback<User>() {
            public void onSuccess(User user) {
                CWHelper.getInstance().saveUser(user);
                out.set(user);
            }

            public void onError(ErrorResult error) {
                throw new AssertionError(error.getErrorMessage());
            }

            public void onStart() {
            }

            public void onFinish() {
            }
        });
        Loop.until(() -> out.get() != null);
        return (User) out.get();
    }

    /**
     * Generic so that it fits any response type; every answer is stored as an Object.
     */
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
