/*
 * Listens for connectivity-change broadcasts and hands each one to AppClient.execute as a
 * ConnectivityTask, which does the network check and reporting.
 */
package framework.android.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.socks.library.KLog;

/**
 * NetWork Listener
 */
class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * ConnectivityTask reads this to reach the AppClient's context and sessionManager.
     */
    final AppClient appClient;

    ConnectivityReceiver(AppClient appClient) {
        this.appClient = appClient;
    }

    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Any other action is logged and ignored.
        if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            KLog.i("CWClient", "skip no connectivity action");
            return;
        }
        appClient.execute(ConnectivityTask.create(this));
    }
}
