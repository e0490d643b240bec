/*
 * Receives the result of the record sync started by CWHelper.syncRecords. On error, or on success
 * after logout, it clears both record flags and reports false; otherwise it stores the synced flag
 * in settings and defers the rest to DelayedRecordSyncTask.
 */
package framework.aid;

import android.os.Handler;

import com.socks.library.KLog;

import framework.android.client.OperationCallback;

class RecordSyncCallback implements OperationCallback {
    final CWHelper helper;

    RecordSyncCallback(CWHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess() {
        if (!helper.isLoggedIn()) {
            KLog.i("@-----------从服务同步服药记录失败 未登录-----------------@");
            helper.recordSynced = false;
            helper.recordSyncing = false;
            helper.notifyRecordResult(false);
        } else {
            helper.settings.setRecordSynced(true);

            KLog.i("@-----------从服务同步服药记录成功-----------------@");

            // The Handler uses the current thread's Looper; record listeners hear true 500 ms
            // later.
            new Handler().postDelayed(DelayedRecordSyncTask.create(this), 500);
        }
    }

    @Override
    public void onError(int code, String message) {
        KLog.i("@-----------从服务同步服药记录失败-----------------@");
        helper.recordSynced = false;
        helper.recordSyncing = false;
        helper.notifyRecordResult(false);
    }

}
