/*
 * Works out the current network from ConnectivityManager and reports it in two places: to the
 * AppClient's sessionManager through onNetworkChanged, then as a local broadcast through
 * BroadcastUtils.sendNetworkStatus. It is built only through create with the ConnectivityReceiver,
 * whose appClient supplies the context and session manager. Wi-Fi is checked first, then mobile,
 * and NETWORK_NONE is the fallback. Any exception thrown while checking is caught and dropped, so
 * that run reports nothing.
 */
package framework.android.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.socks.library.KLog;

final class ConnectivityTask implements Runnable {

    private final ConnectivityReceiver receiver;

    private ConnectivityTask(ConnectivityReceiver receiver) {
        this.receiver = receiver;
    }

    static Runnable create(ConnectivityReceiver receiver) {
        return new ConnectivityTask(receiver);
    }

    @Override
    public void run() {
        try {
            KLog.i("CWClient", "connectivity receiver onReceiver");

            // Uses the AppClient's stored context rather than the context of the broadcast.
            ConnectivityManager connectivityManager = (ConnectivityManager) receiver.appClient.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi wins when it is connected or connecting. Mobile must be
            // connected or connecting.
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting()) {
                KLog.i("CWClient", "has wifi connection");
                // In every branch the session manager is updated before the broadcast goes out.
                receiver.appClient.sessionManager.onNetworkChanged(SessionManager.NetworkType.NETWORK_WIFI);
                BroadcastUtils.sendNetworkStatus(receiver.appClient.context, SessionManager.NetworkType.NETWORK_WIFI);
            } else {
                NetworkInfo mobileNetworkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileNetworkInfo != null
                        && mobileNetworkInfo.isConnectedOrConnecting()) {
                    KLog.i("CWClient", "has mobile connection");
                    receiver.appClient.sessionManager.onNetworkChanged(SessionManager.NetworkType.NETWORK_MOBILE);
                    BroadcastUtils.sendNetworkStatus(receiver.appClient.context, SessionManager.NetworkType.NETWORK_MOBILE);
                } else {
                    // Reached when Wi-Fi and mobile are both null or neither is connected or
                    // connecting. Example: Wi-Fi disconnected and no mobile info gives
                    // NETWORK_NONE.
                    KLog.i("CWClient", "no data connection");
                    receiver.appClient.sessionManager.onNetworkChanged(SessionManager.NetworkType.NETWORK_NONE);
                    BroadcastUtils.sendNetworkStatus(receiver.appClient.context, SessionManager.NetworkType.NETWORK_NONE);
                }
            }
        } catch (Exception e) {

        }
    }
}
