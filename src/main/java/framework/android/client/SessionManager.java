/*
 * Holds a logged-in flag and reports changes to one SyncListener. login only forwards the server's
 * result to the caller's callback, and clears the flag on failure. The flag turns true through
 * markLoggedIn, which is called on a successful verifySession. Network changes drive verification:
 * with Wi-Fi or mobile data and no session, the stored login id is checked, and losing the network
 * marks the session as lost.
 */
package framework.android.client;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.User;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

public class SessionManager {

    private boolean loggedIn;
    private SyncListener listener;

    public enum NetworkType {
        NETWORK_NONE, // 网络不可用
        NETWORK_CABLE, // 插座网
        NETWORK_WIFI, // WIFI
        NETWORK_MOBILE, // 数据流量
    }

    public static SessionManager create() {
        return new SessionManager();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * A null listener is ignored, so once set the listener cannot be cleared.
     */
    public void setListener(SyncListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    public void login(String loginId, String loginPwd, ResponseCallback<User> callback) {

        HealthApi api = HealthApi.getInstance();

        api.loginUserByCode(loginId, loginPwd, new ResponseCallback<User>() {
            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onSuccess(User loginResult) {
                // Success leaves loggedIn unchanged.
                if (callback != null)
                    callback.onSuccess(loginResult);
            }

            @Override
            public void onError(ErrorResult ApiError) {
                // The listener hears the error before the caller's callback does.
                markLoggedOut(ApiError.getErrorCode());
                if (callback != null)
                    callback.onError(ApiError);
            }

            @Override
            public void onFinish() {
                if (callback != null)
                    callback.onFinish();
            }
        });

    }

    private void verifySession(String loginId) {

        HealthApi api = HealthApi.getInstance();

        api.checkLogin(loginId, new ResponseCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String jsonData) {
                markLoggedIn();
            }

            @Override
            public void onError(ErrorResult ApiError) {
                markLoggedOut(ApiError.getErrorCode());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    void markLoggedIn() {
        loggedIn = true;
        if (listener != null)
            listener.onLoggedIn();
    }

    private void markLoggedOut(int errorCode) {
        loggedIn = false;
        if (listener != null)
            listener.onLoginError(errorCode);
    }

    public void expire() {
        // Expiry reports code 101 to the listener.
        markLoggedOut(101);
    }

    public void onNetworkChanged(NetworkType type) {

        // NETWORK_CABLE matches neither branch and changes nothing.
        if (type == NetworkType.NETWORK_WIFI || type == NetworkType.NETWORK_MOBILE) {

            if (!isLoggedIn()) {
                // A successful check notifies the listener's onLoggedIn; an error passes its code
                // to onLoginError.
                verifySession(CredentialStore.getInstance().getLoginId());
            }

        } else if (type == NetworkType.NETWORK_NONE) {

            // Losing the network reports code 6, even when no session was active.
            markLoggedOut(6);
        }
    }
}
