package framework.android.client;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.framework.util.AppInfoUtils;
import com.pelsalio.chealth.bean.User;
import com.socks.library.KLog;

import framework.aid.UserConfig;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client hub: it owns the session (SessionManager), the network watcher (ConnectivityReceiver,
 * registered with the system), one background executor, the upload cursors and the password
 * cipher key (both in its own prefs file), and the five uploaders it creates and starts. Every
 * SyncListener added here hears the session's changes.
 */
public class AppClient {

    private static final String PREFS_NAME = "app_client";
    private static final String KEY_CIPHER = "cipher.key";

    private static AppClient instance;

    /** Package-visible: ConnectivityTask reads them. */
    Context context;
    SessionManager sessionManager;

    private SharedPreferences prefs;
    private ExecutorService executor;
    private ConnectivityReceiver connectivityReceiver;
    private CredentialCipher cipher;
    private final List<SyncListener> syncListeners = new CopyOnWriteArrayList<>();

    private RemindUploader remindUploader;
    private BleHistoryUploader bleHistoryUploader;
    private DoseRecordUploader doseRecordUploader;
    private BpUploader bpUploader;
    private RecordUploader recordUploader;

    public static synchronized AppClient getInstance() {
        if (instance == null) {
            instance = new AppClient();
        }
        return instance;
    }

    private AppClient() {
    }

    /**
     * Runs from CWHelper.init at application start. Called again for the same application it does
     * nothing; for a new one it drops the old uploaders and listeners and starts over.
     */
    public synchronized void init(Context context) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        if (this.context != null) {
            remindUploader.stop();
            bleHistoryUploader.stop();
            doseRecordUploader.stop();
            bpUploader.stop();
            recordUploader.stop();
            syncListeners.clear();
            cipher = null;
            executor.shutdown();
        }
        KLog.i("@----------AppClient init------------@");
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        executor = Executors.newSingleThreadExecutor();

        sessionManager = SessionManager.create();
        sessionManager.setListener(new SyncListener() {
            @Override
            public void onLoggedIn() {
                for (SyncListener listener : syncListeners) {
                    listener.onLoggedIn();
                }
            }

            @Override
            public void onLoginError(int code) {
                for (SyncListener listener : syncListeners) {
                    listener.onLoginError(code);
                }
            }
        });

        remindUploader = new RemindUploader(this);
        bleHistoryUploader = new BleHistoryUploader(this);
        doseRecordUploader = new DoseRecordUploader(this);
        bpUploader = new BpUploader(this);
        recordUploader = new RecordUploader(this);
        remindUploader.start(this.context);
        bleHistoryUploader.start(this.context);
        doseRecordUploader.start(this.context);
        bpUploader.start(this.context);
        recordUploader.start(this.context);

        connectivityReceiver = new ConnectivityReceiver(this);
        this.context.registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Context getContext() {
        return context;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void addSyncListener(SyncListener listener) {
        if (listener != null && !syncListeners.contains(listener)) {
            syncListeners.add(listener);
        }
    }

    public void removeSyncListener(SyncListener listener) {
        syncListeners.remove(listener);
    }

    /**
     * Adds the listener and checks the network again, which verifies the session when logged out.
     */
    public void reconnect(SyncListener listener) {
        addSyncListener(listener);
        execute(ConnectivityTask.create(connectivityReceiver));
    }

    // ----------------------- session -----------------------

    public boolean isLogin() {
        return sessionManager.isLoggedIn();
    }

    /**
     * The logged-in user's id as the server's paths and bodies take it (user.uid of the stored
     * profile), "" when none is stored.
     */
    public String getSessionId() {
        String uid = UserConfig.getInstance().getProperty("user.uid");
        return uid == null ? "" : uid;
    }

    public String getUserId() {
        return getSessionId();
    }

    /** Logged in and a network connected. */
    public boolean isOnline() {
        return isLogin() && AppInfoUtils.isNetworkConnected(context);
    }

    /**
     * Logs in with a phone and its SMS code. On success the phone is kept as the login id, the
     * caller gets the user (and stores it), and then the session is marked logged in, which starts
     * the syncs and uploads. A failure marks the session logged out.
     */
    public void login(final String loginId, String code, final ResponseCallback<User> callback) {
        sessionManager.login(loginId, code, new ResponseCallback<User>() {
            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onFinish() {
                if (callback != null)
                    callback.onFinish();
            }

            @Override
            public void onSuccess(User user) {
                CredentialStore.getInstance().setLoginId(loginId);
                if (callback != null)
                    callback.onSuccess(user);
                sessionManager.markLoggedIn();
            }

            @Override
            public void onError(ErrorResult error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /** Ends the session and forgets the stored login id and password. */
    public void logout() {
        CredentialStore.getInstance().clearLoginId();
        CredentialStore.getInstance().clearLoginPwd();
        sessionManager.expire();
    }

    /** Ends the session in memory only (app exit); the next network check verifies it again. */
    public void clearSession() {
        sessionManager.expire();
    }

    /**
     * The password cipher. Its AES key is made on first use and kept in this client's prefs.
     */
    public synchronized CredentialCipher getCipher() {
        if (cipher == null) {
            String stored = prefs.getString(KEY_CIPHER, null);
            byte[] key;
            if (stored == null) {
                key = CredentialCipher.newKey();
                prefs.edit().putString(KEY_CIPHER, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
            } else {
                key = Base64.decode(stored, Base64.NO_WRAP);
            }
            cipher = new CredentialCipher(key);
        }
        return cipher;
    }

    // ----------------------- upload cursors -----------------------

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getUploadTime(String key) {
        return getLong(key);
    }

    public void setUploadTime(String key, long time) {
        putLong(key, time);
    }

    // ----------------------- uploaders, under the names callers use -----------------------

    public RemindUploader getRemindUploader() {
        return remindUploader;
    }

    public RemindUploader getRemindManager() {
        return remindUploader;
    }

    public RemindUploader getRemindDao() {
        return remindUploader;
    }

    public BleHistoryUploader getBleManager() {
        return bleHistoryUploader;
    }

    public BleHistoryUploader getDeviceApi() {
        return bleHistoryUploader;
    }

    public BleHistoryUploader getBleApi() {
        return bleHistoryUploader;
    }

    public BleHistoryUploader getDeviceDao() {
        return bleHistoryUploader;
    }

    public BleHistoryUploader getDeviceManager() {
        return bleHistoryUploader;
    }

    public BleHistoryUploader getDeviceStore() {
        return bleHistoryUploader;
    }

    public BleHistoryUploader getDeviceInfo() {
        return bleHistoryUploader;
    }

    public DoseRecordUploader getDoseRecordUploader() {
        return doseRecordUploader;
    }

    public DoseRecordUploader getRecordManager() {
        return doseRecordUploader;
    }

    public DoseRecordUploader getRecordService() {
        return doseRecordUploader;
    }

    public DoseRecordUploader getDoseDao() {
        return doseRecordUploader;
    }

    public BpUploader getBpDao() {
        return bpUploader;
    }

    public RecordUploader getBcDataDao() {
        return recordUploader;
    }
}
