/*
 * Base for uploaders that send locally stored items newer than a saved timestamp mark to the
 * server. A subclass names the preference key and implements upload. start loads the mark from
 * AppClient under that key, registers a network receiver and adds a sync listener, so every login
 * notification triggers upload. UploadCallback advances the mark, both persisted and in
 * lastUploadTime, only when an upload succeeds. start must run before stop, because stop needs the
 * context that start stores.
 */
package framework.android.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsalio.chealth.bean.ApiStatus;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

public abstract class BaseUploader {

    protected AppClient service;

    private Context context;
    private SyncListener syncListener;
    /**
     * Loaded in start and advanced by UploadCallback; subclasses select the items newer than it.
     */
    protected long lastUploadTime;

    public BaseUploader(AppClient service) {
        this.service = service;
        // Each login notification triggers upload; login errors are ignored here.
        syncListener = new SyncListener() {
            @Override
            public void onLoggedIn() {
                upload();
            }

            @Override
            public void onLoginError(int code) {
            }
        };
    }

    protected void post(Runnable task) {
        service.execute(task);
    }

    public void start(Context context) {
        this.context = context;
        this.lastUploadTime = AppClient.getInstance().getLong(getKey());
        BroadcastUtils.registerNetworkReceiver(this.context, networkReceiver);
        service.addSyncListener(syncListener);
    }

    public void stop() {
        service.removeSyncListener(syncListener);
        BroadcastUtils.unregisterReceiver(context, (BroadcastReceiver) networkReceiver);
    }

    protected String getUserId() {
        return service.getUserId();
    }

    protected boolean isOnline() {
        return service.isOnline();
    }

    protected abstract String getKey();

    protected abstract void upload();

    private BroadcastUtils.DefalutReceiver networkReceiver = new BroadcastUtils.DefalutReceiver() {
        @Override
        public void onNetworkAction(Intent intent) {
            SessionManager.NetworkType type = getNetStatus(intent);

            if (type == (SessionManager.NetworkType.NETWORK_WIFI) || type == SessionManager.NetworkType.NETWORK_MOBILE) {
            } else if (type == (SessionManager.NetworkType.NETWORK_NONE)) {
            }
        }
    };

    protected class UploadCallback implements ResponseCallback<ApiStatus> {
        private long timestamp;

        /**
         * The timestamp is fixed when the request is made, so a failed upload leaves the mark
         * unchanged and the same items are picked again next time.
         */
        public UploadCallback(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ApiStatus apiStatus) {
            AppClient.getInstance().putLong(getKey(), timestamp);
            lastUploadTime = timestamp;
        }

        @Override
        public void onError(ErrorResult ApiError) {

        }

        @Override
        public void onFinish() {

        }
    }
}
