/*
 * Keeps one row per device address (the primary key) holding name, type, connection status and the
 * time the row was last saved, through one lazily created shared instance. Writes go through
 * toValues, which always stamps the current time in seconds, and use replace, so saving a known
 * address overwrites its row. readDevice turns a row back into a Device and fills the user id from
 * the current session. Queries return the newest save time, devices with the connected status,
 * lookups by name, and rows saved within the last month.
 */
package com.pelsalio.chealth.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.framework.util.TimeUtils;
import framework.aid.CWHelper;
import framework.android.client.OperationCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeviceConnectDb extends BaseDao {

    /**
     * 表名
     */
    public static final String tableName = "tb_dev_connect_history";

    /**
     * 连接设备表结构字段
     */
    private static final String addressColumn = "address";
    private static final String nameColumn = "name";
    private static final String timeColumn = "time";
    private static final String typeColumn = "type";
    private static final String statusColumn = "status";

    /**
     * Status value that listConnected and listByTypeConnected treat as connected.
     */
    private static final int connectedStatus = 1;

    /**
     * 写入表结构
     */
    public static final TableBuilder schema = new TableBuilder(tableName)
            .addColumn(addressColumn, Column.ColumnConstraint.PRIMARY_KEY, Column.ColumnType.TEXT)
            .addColumn(nameColumn, Column.ColumnType.TEXT)
            .addColumn(typeColumn, Column.ColumnType.INTEGER)
            .addColumn(statusColumn, Column.ColumnType.INTEGER)
            .addColumn(timeColumn, Column.ColumnType.INTEGER);

    private static DeviceConnectDb instance;

    public static synchronized DeviceConnectDb openDatabase() {
        if (null == instance) {
            instance = new DeviceConnectDb();
        }

        return instance;
    }

    public void clearInstance() {
        if (null != instance) {
            instance = null;
        }
    }


    @Override
    protected ContentValues toContentValues(Object object) {
        return this.toValues((Device) object);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return this.readDevice(cursor);
    }

    protected Device readDevice(Cursor cursor) {
        Device d = new Device();
        d.setAddress(getString(cursor, addressColumn));
        d.setName(getString(cursor, nameColumn));
        d.setType(getInt(cursor, typeColumn));
        d.setCreate(getLong(cursor, timeColumn));
        d.setStatus(getInt(cursor, statusColumn));
        // The user id is taken from the current session, not stored in the table.
        d.setUserId(CWHelper.getInstance().getSessionId());
        return d;
    }

    protected ContentValues toValues(Device device) {
        ContentValues values = new ContentValues();
        values.put(typeColumn, device.getType());
        values.put(nameColumn, device.getName());
        values.put(addressColumn, device.getAddress());
        values.put(statusColumn, device.getStatus());
        // The stored time is the save time, not a value from the Device, so latestTime and
        // listSince order by when a row was last written.
        values.put(timeColumn, TimeUtils.millisToSeconds(System.currentTimeMillis()));
        return values;
    }

    public void saveAsync(Device device, OperationCallback callback) {
        // Replace keyed on address, so a device seen again updates its existing row instead of
        // adding one.
        replaceWithCallback(tableName, toValues(device), callback);
    }

    public void save(Device device) {
        replace(tableName, toValues(device));
    }

    /**
     * Saves every device inside one transaction. onSuccess runs only after all rows are written
     * and the transaction is marked successful. Any Throwable, including the one a null list
     * raises in the loop, leaves the transaction unmarked and reports onError with code 200 and an
     * empty message. endTransaction runs on both paths.
     */
    public void replaceAll(List<Device> list, OperationCallback callback) {
        try {
            beginTransaction();
            for (Device d : list) {
                save(d);
            }
            setTransactionSuccessful();
            if(null != callback){
                callback.onSuccess();
            }
        } catch (Throwable t) {
            if(null != callback){
                callback.onError(200, "");
            }
        } finally {
            endTransaction();
        }
    }

    /**
     * Selects only the time column, newest first; argument %4$s repeats timeColumn, and
     * statusColumn is passed but no placeholder refers to it.
     */
    private static final String latestQuerySql = String.format("SELECT %1$s FROM %2$s  ORDER BY %4$s DESC",
            timeColumn, tableName, statusColumn, timeColumn);

    /**
     * Returns the largest stored time (the first row of the descending order), or 0 when the table
     * is empty or no cursor comes back.
     */
    public long latestTime() {
        long time = 0;
        String sql = latestQuerySql;
        Cursor cursor = rawQuery(sql);

        if (null != cursor) {
            if(cursor.moveToFirst()) {
                time = getLong(cursor, timeColumn);
            }
            cursor.close();
        }

        return time;
    }

    private static final String queryByStatusSql = String.format("SELECT * FROM %1$s WHERE %2$s = ?  ORDER BY %3$s DESC",
            tableName, statusColumn, timeColumn);
    //已连接,取最近
    public List<DeviceStatus> listConnected() {
        // Stays null when rawQuery gives no cursor, and becomes an empty list when no device is
        // connected.
        List<DeviceStatus> list = null;
        String sql = queryByStatusSql;
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(connectedStatus)});

        if (null != cursor) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                DeviceStatus status = new DeviceStatus(getString(cursor, addressColumn));
                status.setName(getString(cursor, nameColumn));
                status.setType(getInt(cursor, typeColumn));
                status.setCreate(getLong(cursor, timeColumn));
                status.setStatus(getInt(cursor, statusColumn));
                status.setUserId(CWHelper.getInstance().getSessionId());
                // Only rows stored with status 1 are read, but the in-memory connected flag starts
                // false, so the stored status and the live flag are tracked separately.
                status.setConnected(false);
                list.add(status);
            }
            cursor.close();
        }

        return list;
    }

    private static final String checkByNameSql = String.format("SELECT * FROM %1$s WHERE %2$s = ?",
            tableName, nameColumn);
    private static final String findAddressByNameSql = String.format("SELECT * FROM %1$s WHERE %2$s = ?",
            tableName, nameColumn);
    /**
     * True when at least one row has this exact name; false when none does or no cursor comes
     * back.
     */
    public boolean existsByName(String name) {
        String sql = checkByNameSql;
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(name)});

        if (null != cursor) {
            boolean exists = cursor.moveToNext();
            cursor.close();
            return exists;
        }

        return false;
    }

    /**
     * The query has no ORDER BY, so if several rows share the name, the address comes from
     * whichever row SQLite returns first. Returns null when the name is not found.
     */
    public String findAddressByName(String name) {
        String sql = findAddressByNameSql;
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(name)});

        if (null != cursor) {
            String address = null;
            if(cursor.moveToNext()){
                address = getString(cursor, addressColumn);
            }
            cursor.close();
            return address;
        }

        return null;
    }

    private static final String listByTypeConnectedSql  = String.format("SELECT * FROM %1$s  WHERE %2$s = ? AND %3$s = ? ",
            tableName, typeColumn, statusColumn);

    /**
     * Matches both type and the connected status, with no ordering; null only when no cursor comes
     * back.
     */
    public List<Device> listByTypeConnected(final int type) {
        List<Device> list = null;
        String sql = listByTypeConnectedSql;
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(type),
                String.valueOf(connectedStatus)});

        if (null != cursor) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                Device device = readDevice(cursor);
                list.add(device);
            }
            cursor.close();
        }

        return list;
    }

    private static final String listSinceSql = String.format("SELECT * FROM %1$s WHERE %2$s > ? ORDER BY %3$s DESC",
            tableName, timeColumn, timeColumn);
    public List<Device> listSince(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        long lastMonth = calendar.getTimeInMillis() / 1000L;
        // Same one-month floor as the other listSince queries: a time older than a month ago is
        // raised to it, and rows must be strictly newer than the result.
        long after = time < lastMonth ? lastMonth : time;

        String sql = listSinceSql;
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(after)});

        if (null != cursor) {
            List<Device> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                Device model = readDevice(cursor);
                if (null != model) {
                    list.add(model);
                }
            }
            cursor.close();
            return list;
        }
        return null;
    }
}
