/*
 * Runs the post-login download of four kinds of account data: reminders, the BLE device list,
 * records and the guahao URL. init must come first: it creates AppSettings, initializes AppClient
 * and registers a SyncListener whose onLoggedIn starts every sync not yet marked done. Each sync
 * blocks a second start with its own in-progress flag, tells its listener list when it starts, and
 * reports true or false when it ends. BLE and record results go through separate callback classes
 * that write this class's package-private fields. logout resets these flags and the URL so the
 * next login syncs again.
 */
package framework.aid;

import android.content.Context;
import android.text.TextUtils;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Url;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.callback.ToggleCallback;
import com.pelsalio.chealth.db.DBHelper;
import com.framework.util.StringUtils2;
import com.socks.library.KLog;

import framework.android.client.AppClient;
import framework.android.client.OperationCallback;
import framework.android.client.SyncListener;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class CWHelper {
    /**
     * Package-private so the sync callback classes can store their synced flags; created in init,
     * so null until then.
     */
    AppSettings settings;

    private SyncListener sessionListener;

    /**
     * The BLE and record flag pairs are package-private because the callback and delayed task
     * classes write them directly. A syncing flag blocks a second start while its request runs; a
     * synced flag starts from settings in initState and stops onLoggedIn from syncing again.
     */
    boolean bleSyncing = false;
    boolean bleSynced = false;
    private boolean remindSyncing = false;
    private boolean remindSynced = false;
    boolean recordSyncing = false;
    boolean recordSynced = false;
    /**
     * Guards fetchGuahaoUrl against a second concurrent request; reset in both the success and
     * error paths of the fetch callback.
     */
    private boolean urlLoading = false;

    private Context context;
    private static CWHelper instance = null;
    /**
     * The four lists are created in initState, so adding, removing or notifying before init throws
     * NullPointerException.
     */
    private List<ToggleCallback> remindListeners;
    private List<ToggleCallback> bleListeners;
    private List<ToggleCallback> recordListeners;
    private List<ToggleCallback> urlListeners;

    /**
     * Cached URL loaded from settings; empty means not fetched yet, which makes onLoggedIn fetch
     * it.
     */
    private String guahaoUrl = "";

    public String getGuahaoUrl() {
        return guahaoUrl;
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance; init must
     * still be called before use.
     */
    public static synchronized CWHelper getInstance() {
        if (instance == null) {
            instance = new CWHelper();
        }

        return instance;
    }

    private CWHelper() {
    }

    /**
     * AppSettings is created before initState because initState reads the stored flags from it;
     * calling init again replaces the lists and registers another SyncListener.
     */
    public void init(Context context) {
        KLog.i("@----------CWHelper init------------@");

        settings = new AppSettings();

        this.context = context;

        AppClient.getInstance().init(this.context);

        initState();
    }

    protected void initState() {
        remindListeners = new ArrayList<>();
        bleListeners = new ArrayList<>();
        recordListeners = new ArrayList<>();
        urlListeners = new ArrayList<>();

        // A flag already true from an earlier session makes onLoggedIn skip that sync.
        bleSynced = settings.isBleListSynced();
        remindSynced = settings.isRemindSynced();
        recordSynced = settings.isRecordSynced();
        guahaoUrl = settings.getGuahaoUrl();

        this.sessionListener = new SyncListener() {
            @Override
            public void onLoginError(int errorMsg) {
            }

            @Override
            public void onLoggedIn() {
                // Syncs start only while AppClient reports a login, each only if not yet synced
                // (or the URL is empty), and each sync method ignores the call while its own
                // request is in flight.
                if (isLoggedIn()) {
                    if (!remindSynced) {
                        syncRemind();
                    }

                    if (!bleSynced) {
                        syncBleDevices();
                    }

                    if (!recordSynced) {
                        syncRecords();
                    }

                    if (TextUtils.isEmpty(guahaoUrl)) {
                        fetchGuahaoUrl();
                    }
                }
            }
        };
        AppClient.getInstance().addSyncListener(this.sessionListener);
    }

    public User getUser() {
        // Null when not logged in, even if user fields are still stored in UserConfig.
        return !isLoggedIn() ? null : UserConfig.getInstance().getUser();
    }

    public float getHeight() {
        User user = getUser();
        // Gives 170 with no logged-in user; otherwise the stored height string goes through
        // StringUtils2.toFloat with 170 as its fallback.
        return user != null ? StringUtils2.toFloat(user.getHt(), 170f) : 170f;
    }

    /**
     * Replaces the whole stored config with this user's fields, while updateUser merges and keeps
     * the stored real name and session id.
     */
    public void saveUser(User user) {
        UserConfig.getInstance().saveUser(user);
    }

    public void updateUser(User user) {
        UserConfig.getInstance().saveUserProfile(user);
    }

    public void clearUser() {
        UserConfig.getInstance().clearUserFields();
    }

    public boolean isLoggedIn() {
        return AppClient.getInstance().isLogin();
    }

    public String getSessionId() {
        return AppClient.getInstance().getSessionId();
    }

    /**
     * Clears stored user fields first, then resets the BLE, reminder and record flags and the URL
     * in memory and in settings, so the next onLoggedIn syncs everything again; AppClient logout
     * and database release come last.
     */
    public void logout() {
        clearUser();

        KLog.i("@----------CWHelper logout------------@");

        bleSyncing = false;
        bleSynced = false;

        remindSyncing = false;

        settings.setBleListSynced(false);
        settings.setRecordSynced(false);
        settings.setRemindSynced(false);
        guahaoUrl = "";
        settings.setGuahaoUrl(guahaoUrl);

        remindSynced = false;

        recordSyncing = false;
        recordSynced = false;

        AppClient.getInstance().logout();

        DBHelper.getInstance().release();

    }

    public boolean isRemindSyncing() {
        return remindSyncing;
    }

    public boolean isRemindSynced() {
        return remindSynced;
    }

    public boolean isBleSyncing() {
        return bleSyncing;
    }

    public boolean isBleSynced() {
        return bleSynced;
    }

    public boolean isRecordSynced() {
        return recordSynced;
    }

    /**
     * Start notifications use onSuccess on each listener; results use onStateChanged in the
     * matching notify...Result method.
     */
    public void notifyBleStart() {
        for (ToggleCallback listener : bleListeners) {
            listener.onSuccess();
        }
    }

    public void addBleListener(ToggleCallback listener) {
        // Null and duplicate listeners are ignored, so a listener is notified at most once per
        // event.
        if (listener != null && !bleListeners.contains(listener)) {
            bleListeners.add(listener);
        }
    }

    public void removeBleListener(ToggleCallback listener) {
        if (listener != null && bleListeners.contains(listener)) {
            bleListeners.remove(listener);
        }
    }

    /**
     * Called with false on an error or when the user logged out during the sync, and with true
     * through DelayedBleSyncTask after a logged-in success.
     */
    public void notifyBleResult(boolean state) {
        for (ToggleCallback listener : bleListeners) {
            listener.onStateChanged(state);
        }
    }

    public void notifyRemindStart() {
        for (ToggleCallback listener : remindListeners) {
            listener.onSuccess();
        }
    }

    public void addRemindListener(ToggleCallback listener) {
        if (listener != null && !remindListeners.contains(listener)) {
            remindListeners.add(listener);
        }
    }

    public void removeRemindListener(ToggleCallback listener) {
        if (listener != null && remindListeners.contains(listener)) {
            remindListeners.remove(listener);
        }
    }

    public void notifyRemindResult(boolean state) {
        for (ToggleCallback listener : remindListeners) {
            listener.onStateChanged(state);
        }
    }

    public void notifyRecordStart() {
        for (ToggleCallback listener : recordListeners) {
            listener.onSuccess();
        }
    }

    public void addRecordListener(ToggleCallback listener) {
        if (listener != null && !recordListeners.contains(listener)) {
            recordListeners.add(listener);
        }
    }

    public void removeRecordListener(ToggleCallback listener) {
        if (listener != null && recordListeners.contains(listener)) {
            recordListeners.remove(listener);
        }
    }

    public void notifyRecordResult(boolean state) {
        for (ToggleCallback listener : recordListeners) {
            listener.onStateChanged(state);
        }
    }


    public void notifyUrlStart() {
        for (ToggleCallback listener : urlListeners) {
            listener.onSuccess();
        }
    }

    public void addUrlListener(ToggleCallback listener) {
        if (listener != null && !urlListeners.contains(listener)) {
            urlListeners.add(listener);
        }
    }

    public void removeUrlListener(ToggleCallback listener) {
        if (listener != null && urlListeners.contains(listener)) {
            urlListeners.remove(listener);
        }
    }

    public void notifyUrlResult(boolean state) {
        for (ToggleCallback listener : urlListeners) {
            listener.onStateChanged(state);
        }
    }


    /**
     * Unlike the BLE and record syncs, the reminder result is handled inline and reported at once,
     * without a 500 ms delay.
     */
    private void syncRemind() {
        if (!remindSyncing) {
            notifyRemindStart();
            remindSyncing = true;

            AppClient.getInstance().getRemindManager().sync(new OperationCallback() {
                @Override
                public void onSuccess() {
                    // A logout while the request ran turns a server success into a failure, and
                    // nothing is stored in settings.
                    if (!isLoggedIn()) {
                        KLog.i("@-----------从服务同步服药提醒失败 未登录-----------------@");
                        remindSynced = false;
                        remindSyncing = false;
                        notifyRemindResult(false);
                    } else {
                        KLog.i("@-----------从服务同步服药提醒成功-----------------@");
                        settings.setRemindSynced(true);
                        remindSynced = true;
                        remindSyncing = false;
                        notifyRemindResult(true);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    KLog.i("@-----------从服务同步服药提醒失败-----------------@");
                    remindSynced = false;
                    remindSyncing = false;
                    notifyRemindResult(false);
                }
            });
        }
    }

    /**
     * The result arrives in BleSyncCallback, which clears bleSyncing on failure or later through
     * its delayed task.
     */
    private void syncBleDevices() {
        if (!bleSyncing) {
            notifyBleStart();
            bleSyncing = true;

            AppClient.getInstance().getBleManager().sync(
                    new BleSyncCallback(this));
        }
    }

    private void syncRecords() {
        if (!recordSyncing) {
            notifyRecordStart();
            recordSyncing = true;

            AppClient.getInstance().getRecordManager().sync(
                    new RecordSyncCallback(this));
        }
    }

    /**
     * Unlike the other syncs, the start notification is sent from the request callback's onStart,
     * not before the call.
     */
    private void fetchGuahaoUrl() {
        if (!urlLoading) {
            urlLoading = true;
            HealthApi.getInstance().fetchWeiUrl(null, new ResponseCallback<Url>() {
                @Override
                public void onStart() {
                    notifyUrlStart();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(Url url) {
                    // A logout during the request discards the URL, so guahaoUrl stays empty and
                    // is fetched again at the next login.
                    if (!isLoggedIn()) {
                        guahaoUrl = "";
                        urlLoading = false;
                        notifyUrlResult(false);
                    } else {
                        // Both the field and settings get the server value; on error only the
                        // field is emptied and the stored value is left as it was.
                        guahaoUrl = url.getUrl();
                        settings.setGuahaoUrl(guahaoUrl);
                        urlLoading = false;
                        notifyUrlResult(true);
                    }
                }

                @Override
                public void onError(ErrorResult error) {
                    guahaoUrl = "";
                    urlLoading = false;
                    notifyUrlResult(false);
                }
            });
        }
    }
}
