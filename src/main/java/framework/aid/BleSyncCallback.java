/*
 * Receives the result of the BLE device list sync started by CWHelper.syncBleDevices. On error, or
 * on success after the user has logged out, it clears both BLE flags and reports false; otherwise
 * it stores the synced flag in settings and leaves the in-memory update to DelayedBleSyncTask.
 */
package framework.aid;

import android.os.Handler;

import com.socks.library.KLog;

import framework.android.client.OperationCallback;

class BleSyncCallback implements OperationCallback {
    final CWHelper helper;

    BleSyncCallback(CWHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess() {
        if (!helper.isLoggedIn()) {
            KLog.i("@-----------从服务同步蓝牙设备列表失败 未登录-----------------@");
            helper.bleSynced = false;
            helper.bleSyncing = false;
            helper.notifyBleResult(false);
        } else {
            KLog.i("@-----------从服务同步蓝牙设备列表成功-----------------@");
            helper.settings.setBleListSynced(true);

            // new Handler() binds to the calling thread's Looper, so onSuccess must run on a
            // Looper thread; BLE listeners hear true 500 ms later.
            new Handler().postDelayed(DelayedBleSyncTask.create(this), 500);
        }
    }

    @Override
    public void onError(int code, String message) {
        KLog.i("@-----------从服务同步蓝牙设备列表失败-----------------@");
        KLog.i(message);
        helper.bleSynced = false;
        helper.bleSyncing = false;
        helper.notifyBleResult(false);
    }
}
