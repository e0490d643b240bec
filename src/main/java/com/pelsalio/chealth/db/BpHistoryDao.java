/*
 * Stores blood-pressure readings in tb_bpg_history, keyed by create_time, and reads them back as
 * Bp objects. One shared instance comes from openDatabase. toValues maps a Bp to a row, and readBp
 * maps a cursor row back, filling the user id from the current session rather than from the table.
 * save writes through replace, so a reading whose create_time already exists overwrites the old
 * row. The list methods run raw SQL newest-first and return null when the query failed, or an
 * empty list when no row matches.
 */
package com.pelsalio.chealth.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.chealth.bean.Bp;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;

import framework.aid.SessionHelper;
import framework.android.client.OperationCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BpHistoryDao extends BaseDao {
    /**
     * tb_bpg_history表名, create_time 为主键
     */
    public static final String TABLE_NAME = "tb_bpg_history";
    private static final String COLUMN_H_PRESSURE = "hPressure";
    private static final String COLUMN_L_PRESSURE = "lPressure";
    private static final String COLUMN_HEART_RATE = "heartRate";
    private static final String COLUMN_CREATE_TIME = "create_time";
    private static final String COLUMN_DATA_EXP = "data_exp";
    /**
     * The column order here is the CREATE TABLE order; DBHelper creates this table in its
     * version-1 migration.
     */
    public static final TableBuilder TABLE = new TableBuilder(TABLE_NAME)
            .addColumn(COLUMN_CREATE_TIME, Column.ColumnConstraint.PRIMARY_KEY, Column.ColumnType.INTEGER)
            .addColumn(COLUMN_H_PRESSURE, Column.ColumnType.INTEGER)
            .addColumn(COLUMN_L_PRESSURE, Column.ColumnType.INTEGER)
            .addColumn(COLUMN_HEART_RATE, Column.ColumnType.INTEGER)
            .addColumn(COLUMN_DATA_EXP, Column.ColumnType.INTEGER);

    private static BpHistoryDao instance;

    /**
     * Synchronized so that concurrent first calls build only one DAO, which opens its connection
     * in the BaseDao constructor.
     */
    public static synchronized BpHistoryDao openDatabase() {
        if (instance == null) {
            instance = new BpHistoryDao();
        }
        return instance;
    }

    /**
     * Only drops the static reference; the next openDatabase call builds a new DAO with a
     * connection from DBHelper.
     */
    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    protected Bp readBp(Cursor cursor) {
        Bp bp = new Bp();

        // The user id is not stored in the row, so every Bp read gets whatever session id is
        // current at read time.
        bp.setUserId(StringUtils2.asString(SessionHelper.getInstance().getSessionId()));
        bp.setCreate(getLong(cursor, COLUMN_CREATE_TIME));
        bp.sethPressure(getInt(cursor, COLUMN_H_PRESSURE));
        bp.setlPressure(getInt(cursor, COLUMN_L_PRESSURE));
        bp.setHeartRate(getInt(cursor, COLUMN_HEART_RATE));
        bp.setDataExp(getInt(cursor, COLUMN_DATA_EXP));

        return bp;
    }

    protected ContentValues toValues(Bp bpHistory) {
        ContentValues values = new ContentValues();

        // A create_time of 0 or less is replaced by the current time passed through
        // TimeUtils.millisToSeconds. Because create_time is the primary key, two readings with
        // equal create_time replace each other on save.
        if (bpHistory.getCreate() > 0) {
            values.put(COLUMN_CREATE_TIME, bpHistory.getCreate());
        } else {
            values.put(COLUMN_CREATE_TIME, TimeUtils.millisToSeconds(System.currentTimeMillis()));
        }

        values.put(COLUMN_H_PRESSURE, bpHistory.gethPressure());
        values.put(COLUMN_L_PRESSURE, bpHistory.getlPressure());
        values.put(COLUMN_HEART_RATE, bpHistory.getHeartRate());
        values.put(COLUMN_DATA_EXP, bpHistory.getDataExp());

        return values;
    }

    /**
     * The raw BaseDao type makes these overrides take and return Object; the cast throws
     * ClassCastException for anything but a Bp.
     */
    @Override
    protected ContentValues toContentValues(Object object) {
        return toValues((Bp) object);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return readBp(cursor);
    }

    public void save(Bp device, OperationCallback callback) {
        replaceWithCallback(TABLE_NAME, toValues(device), callback);
    }

    public List<Bp> listAfter(long time) {
        return queryAfter(time);
    }

    /**
     * The cutoff is the later of time and the moment one calendar month ago, in seconds. For
     * example, if one month ago is 1,000,000 and time is 900,000, only rows after 1,000,000
     * return; with time 1,200,000, the given time is used.
     */
    public List<Bp> listSinceLastMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        long t_time = calendar.getTimeInMillis() / 1000;
        return queryAfter(t_time > time ? t_time : time);
    }

    /**
     * Pages hold 10 rows, newest first, and are counted from zero. Page 0 returns rows 1 to 10,
     * and page 2 skips 20 rows and returns rows 21 to 30.
     */
    public List<Bp> listPage(int page) {
        String sqlSelectTemp = "SELECT * FROM %1$s ORDER BY %2$s DESC LIMIT ? OFFSET ? ";
        String sql = String.format(sqlSelectTemp, TABLE_NAME, COLUMN_CREATE_TIME);
        String[] args = new String[]{String.valueOf(10), String.valueOf(page * 10)};

        Cursor cursor = rawQuery(sql, args);
        List<Bp> bluetoothDevices = null;
        if (cursor != null) {
            bluetoothDevices = new ArrayList<>();
            while (cursor.moveToNext()) {
                Bp send = readBp(cursor);
                if (send != null) {
                    bluetoothDevices.add(send);
                }
            }
            cursor.close();
        }
        return bluetoothDevices;
    }

    /**
     * The bound is exclusive, so a row whose create_time equals time is left out.
     */
    public List<Bp> queryAfter(long time) {
        String sqlSelectTemp = "SELECT * FROM %1$s WHERE %2$s >?  ORDER BY %3$s DESC";
        String sql = String.format(sqlSelectTemp, TABLE_NAME, COLUMN_CREATE_TIME, COLUMN_CREATE_TIME);
        String[] args = new String[]{String.valueOf(time)};

        Cursor cursor = rawQuery(sql, args);
        List<Bp> bluetoothDevices = null;
        if (cursor != null) {
            bluetoothDevices = new ArrayList<>();
            while (cursor.moveToNext()) {
                Bp send = readBp(cursor);
                if (send != null) {
                    bluetoothDevices.add(send);
                }
            }
            cursor.close();
        }
        return bluetoothDevices;
    }
}
