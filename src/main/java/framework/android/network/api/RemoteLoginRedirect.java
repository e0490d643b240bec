/*
 * One shared Runnable that opens RemoteLoginActivity; NetworkHelper posts it with a delay when a
 * 500 error body carries code 1100.
 */
package framework.android.network.api;

import com.pelsalio.chealth.helper.AppUtils;
import framework.android.ui.RemoteLoginActivity;

/**
 * 异地登陆 重定向到登陆检测
 */
final class RemoteLoginRedirect implements Runnable {

    private static final RemoteLoginRedirect instance;

    static {
        instance = new RemoteLoginRedirect();
    }

    private RemoteLoginRedirect() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        AppUtils.startActivity(RemoteLoginActivity.class);
    }
}
