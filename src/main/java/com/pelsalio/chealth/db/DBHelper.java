/*
 * Opens the SQLite database through one shared helper. The file name is prefixed with the current
 * session id, so each session gets its own database file. Schema setup runs as numbered migration
 * steps, which serve both fresh creation and upgrades.
 */
package com.pelsalio.chealth.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsalio.chealth.helper.AppUtils;
import com.socks.library.KLog;

import framework.aid.SessionHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "_c_health.db";

    private static DBHelper instance;

    public DBHelper(Context context) {
        super(context, buildDbName(), null, DB_VERSION);
    }

    /**
     * Built from the application context on first call. The session id current at that moment
     * fixes the file name until release clears the instance.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(AppUtils.getAppContext());
        }
        return instance;
    }

    private static String buildDbName() {
        KLog.i("@----获取sqlite :" + SessionHelper.getInstance().getSessionId() + DB_NAME + "------@");
        return SessionHelper.getInstance().getSessionId() + DB_NAME;
    }

    /**
     * Closes the connection, clears the DAO singletons, then drops this helper, so the next
     * getInstance opens a file for the session id current then.
     */
    public synchronized void release() {
        if (instance != null) {
            instance.getWritableDatabase().close();
            BenecheckHistoryDb.openDatabase().clearInstance();
            BpHistoryDao.openDatabase().clearInstance();
            DeviceConnectDb.openDatabase().clearInstance();
            DoseRecordDb.openDatabase().clearInstance();
            MediRemindDao.openDatabase().releaseInstance();
        }
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Running the migrations from 0 makes a fresh database go through the same steps as an
        // upgrade.
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each step after oldVersion up to newVersion, in order. For example, creating at
        // version 2 runs migrate(1) then migrate(2), and upgrading from 1 to 2 runs only
        // migrate(2), which falls to default and does nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            migrate(db, i);
        }
    }

    private void migrate(SQLiteDatabase db, int version) {
        switch (version) {
            // Each table is created with IF NOT EXISTS, so this step leaves any table that already
            // exists as it is.
            case 1:
                MediRemindDao.TABLE.create(db);
                DoseRecordDb.schema.create(db);
                DeviceConnectDb.schema.create(db);
                BenecheckHistoryDb.schema.create(db);
                BpHistoryDao.TABLE.create(db);
                break;
            default:
                break;
        }
    }
}
