/*
 * Maps body-check readings (BcData) to rows of tb_benecheck_history and back, through one lazily
 * created shared instance. toValues builds the row for inserts, and readBcData rebuilds a bean
 * from each row for the queries, filling the user id from the current session because the table
 * stores none. Every query filters on data_type and returns rows newest first by create_time.
 * listAfter and listSinceLastMonth both delegate to queryByTypeAfter; listSinceLastMonth first
 * raises the start time to no earlier than one month ago. The time_type column is written and read
 * only when data_type is 10.
 */
package com.pelsalio.chealth.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelsalio.chealth.bean.BcData;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import framework.aid.CWHelper;
import framework.android.client.OperationCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 身体检测历史数据表
 *
 */

public class BenecheckHistoryDb extends BaseDao {

    /**
     * 表名
     */
    public static final String tableName = "tb_benecheck_history";

    /**
     * 写入表结构
     */
    public static final TableBuilder schema = new TableBuilder(tableName).
            addColumn("create_time", Column.ColumnType.INTEGER)
            .addColumn("data", Column.ColumnType.REAL)
            .addColumn("time_type", Column.ColumnType.INTEGER)
            .addColumn("data_type", Column.ColumnType.INTEGER)
            .addColumn("data_exp", Column.ColumnType.INTEGER);

    private static final String createTimeColumn = "create_time";
    private static final String dataColumn = "data";
    private static final String timeTypeColumn = "time_type";
    private static final String dataTypeColumn = "data_type";
    private static final String dataExpColumn = "data_exp";

    /**
     * Shared instance, created on the first openDatabase call and dropped by clearInstance.
     */
    private static BenecheckHistoryDb instance;

    public static synchronized BenecheckHistoryDb openDatabase() {
        if (null == instance) {
            instance = new BenecheckHistoryDb();
        }

        return instance;
    }

    /**
     * Only nulls the static reference, so the next openDatabase call builds a new object; callers
     * that already hold the old one keep using it.
     */
    public void clearInstance() {
        if (null != instance) {
            instance = null;
        }
    }


    @Override
    protected ContentValues toContentValues(Object object) {
        return this.toValues((BcData) object);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return this.readBcData(cursor);
    }

    protected BcData readBcData(Cursor cursor) {
        BcData bean = new BcData();
        // The owner comes from the current session id, not from the row, so rows read under
        // another session are labelled with the current user.
        bean.setUserId(StringUtils2.toInt(CWHelper.getInstance().getSessionId()));
        bean.setCreate(getLong(cursor, createTimeColumn));
        String data = getString(cursor, dataColumn);
        // A value without a decimal point gets ".0" appended, so a stored "72" reads back as
        // "72.0", while "36.5" is kept as it is.
        if(data.contains(".")) {
            bean.setData(data);
        }else {
            bean.setData(String.valueOf(TextUtils.concat(data,".0")));
        }
        bean.setDataExp(getInt(cursor,dataExpColumn));

        final int dataType = getInt(cursor, dataTypeColumn);
        // time_type is read only for data type 10, matching toValues; for other types the bean
        // keeps whatever time type it was constructed with.
        if(10 == dataType) {
            bean.setTimeType(getInt(cursor, timeTypeColumn));
        }
        bean.setDataType(dataType);
        return bean;
    }

    protected ContentValues toValues(BcData bcData) {
        ContentValues values = new ContentValues();
        // A create time of zero or less is replaced by the current time in seconds, so a bean
        // built without a timestamp is stamped at save time.
        if (bcData.getCreate() > 0) {
            values.put(createTimeColumn, bcData.getCreate());
        } else {
            values.put(createTimeColumn, TimeUtils.millisToSeconds(System.currentTimeMillis()));
        }

        values.put(dataColumn, bcData.getData());
        values.put(dataExpColumn, bcData.getDataExp());
        final int dataType = bcData.getDataType();

        // Same data-type-10 rule as readBcData, so time_type stays empty for every other type.
        if(10 == dataType){
            values.put(timeTypeColumn, bcData.getTimeType());
        }

        values.put(dataTypeColumn, dataType);
        return values;
    }

    public void saveAsync(BcData data, OperationCallback callback) {
        // Always inserts a new row; saving the same bean twice stores it twice.
        insertWithCallback(tableName, toValues(data), callback);
    }

    /**
     * 获取该时间之后的数据
     * @param type 数据类型
     * @param create 起始时间（秒）
     */
    public List<BcData> listAfter(int type, long create) {
        return queryByTypeAfter(type, create);
    }

    /**
     * 获取最近一个月的数据
     * @param type 数据类型
     * @param create 起始时间（秒），早于一个月前时按一个月前计算
     */
    public List<BcData> listSinceLastMonth(int type, long create) {
        // One month back from now on the device clock, converted to seconds to match create_time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        long lastMonth = calendar.getTimeInMillis() / 1000L;
        // Clamps the start: a create of 0 becomes the one-month-ago value, while a create inside
        // the last month is kept.
        long after = create < lastMonth ? lastMonth : create;
        return queryByTypeAfter(type, after);
    }

    public List<BcData> queryByTypeAfter(int type, long time) {
        // create_time must be strictly greater than time, so a row stamped exactly at time is left
        // out.
        String sql = String.format("SELECT * FROM %1$s WHERE %2$s >? AND %3$s =? ORDER BY %4$s DESC", tableName,
                createTimeColumn, dataTypeColumn, createTimeColumn);
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(time),
                String.valueOf(type)});

        // Returns null when rawQuery gives no cursor, and an empty list when the query matches no
        // rows.
        if (null != cursor) {
            List<BcData> users = new ArrayList<>();
            while (cursor.moveToNext()) {
                BcData data = readBcData(cursor);
                if (null != data) {
                    users.add(data);
                }
            }
            cursor.close();
            return users;
        }

        return null;
    }

    public List<BcData> listPage(int type,int page) {
        // Pages hold 10 rows and count from zero: page 2 gives OFFSET 20, i.e. rows 21 to 30,
        // newest first.
        String sql = String.format("SELECT * FROM %1$s WHERE  %2$s = ? ORDER BY %3$s DESC LIMIT ? OFFSET ? ", tableName,
                dataTypeColumn, createTimeColumn);
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(type),
                String.valueOf(10),
                String.valueOf(page * 10)});

        if (null != cursor) {
            List<BcData> users = new ArrayList<>();
            while (cursor.moveToNext()) {
                BcData data = readBcData(cursor);
                if (null != data) {
                    users.add(data);
                }
            }
            cursor.close();
            return users;
        }

        return null;
    }
}
