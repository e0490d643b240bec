/*
 * Stores medication reminder settings in the local SQLite table tb_medi_remind and maps them to
 * and from MediRemind objects that carry an embedded Medi. BaseDao drives its generic paths
 * through toContentValues and fromCursor, which hand off to remindToValues and parseRemind; the
 * save and query methods call those same two helpers directly. Rows are keyed by creation time.
 * The batch path replaceAllWithCallback writes an incoming reminder only when it is newer than the
 * latest stored row for the same hw_id and kit_num. One shared instance comes from openDatabase.
 */
package com.pelsalio.chealth.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.MediRemind;
import com.framework.util.StringUtils2;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import framework.aid.CWHelper;
import framework.android.client.OperationCallback;

/**
 * 描述：服药提醒设置的本地数据表
 */

public class MediRemindDao extends BaseDao {
    /**
     * Lazily created shared instance; openDatabase fills it, and releaseInstance only drops the
     * reference, so the next openDatabase builds a fresh DAO.
     */
    private static MediRemindDao instance;
    public static final String TABLE_NAME = "tb_medi_remind";
    private static final String HW_ID = "hw_id";
    private static final String CREATE_TIME = "create_time";
    private static final String KIT_NUM = "kit_num";
    private static final String MEDICINE_NAME = "medicine_name";
    private static final String MEDICINE_CODE = "medicine_code";
    private static final String MEDICINE_COMPANY = "medicine_company";
    private static final String MEDICINE_PIC = "medicine_pic";
    private static final String MEDICINE_URL = "medicine_url";
    private static final String REMARK = "remark";
    private static final String REPEATS = "repeats";
    private static final String TIMES = "times";
    private static final String HW_NAME = "hw_name";
    private static final String TAKE_TIME = "take_time";
    private static final String DOSAGE = "dosage";
    private static final String STATUS = "status";
    /**
     * create_time is the primary key, so two reminders with the same creation timestamp cannot
     * both be stored, even for different hw_id or kit_num values; dosage is kept as REAL, and
     * repeats and take_time as text.
     */
    public static final TableBuilder TABLE = new TableBuilder(TABLE_NAME)
            .addColumn(HW_ID, Column.ColumnType.TEXT)
            .addColumn(CREATE_TIME, Column.ColumnConstraint.PRIMARY_KEY, Column.ColumnType.INTEGER)
            .addColumn(KIT_NUM, Column.ColumnType.INTEGER)
            .addColumn(MEDICINE_NAME, Column.ColumnType.TEXT)
            .addColumn(MEDICINE_CODE, Column.ColumnType.TEXT)
            .addColumn(MEDICINE_COMPANY, Column.ColumnType.TEXT)
            .addColumn(MEDICINE_PIC, Column.ColumnType.TEXT)
            .addColumn(MEDICINE_URL, Column.ColumnType.TEXT)
            .addColumn(REMARK, Column.ColumnType.TEXT)
            .addColumn(REPEATS, Column.ColumnType.TEXT)
            .addColumn(TIMES, Column.ColumnType.INTEGER)
            .addColumn(HW_NAME, Column.ColumnType.TEXT)
            .addColumn(DOSAGE, Column.ColumnType.REAL)
            .addColumn(STATUS, Column.ColumnType.INTEGER)
            .addColumn(TAKE_TIME, Column.ColumnType.TEXT);

    @Override
    protected ContentValues toContentValues(Object o) {
        return remindToValues((MediRemind) o);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return parseRemind(cursor);
    }


    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static MediRemindDao openDatabase() {
        if (instance == null) {
            instance = new MediRemindDao();
        }
        return instance;
    }

    public void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 解析用药计划
     */
    protected MediRemind parseRemind(Cursor cursor) {
        // The reminder is built with the current session id converted by StringUtils2.toInt; that
        // value comes from the session, not from any column of the row.
        MediRemind remind = new MediRemind(StringUtils2.toInt(CWHelper.getInstance().getSessionId()));

        remind.setKitNum(getInt(cursor, KIT_NUM));
        remind.setMediName(getString(cursor, MEDICINE_NAME));
        remind.setCode(getString(cursor, MEDICINE_CODE));
        remind.setRemark(getString(cursor, REMARK));
        remind.setRepeats(getString(cursor, REPEATS));
        remind.setTime(getInt(cursor, TIMES));
        remind.setHwId(getString(cursor, HW_ID));
        remind.setTakeTime(getString(cursor, TAKE_TIME));
        remind.setDosage(getFloat(cursor, DOSAGE));
        remind.setStatus(getInt(cursor, STATUS));
        remind.setCreateAt(getLong(cursor, CREATE_TIME));
        // Medicine name and code are read into both the reminder and the nested Medi, so the two
        // copies match on read, even though remindToValues writes those columns only from the
        // Medi.
        Medi medi = new Medi();
        medi.setName(getString(cursor, MEDICINE_NAME));
        medi.setCode(getString(cursor, MEDICINE_CODE));
        medi.setUrl(getString(cursor, MEDICINE_URL));
        String medicine_company = getString(cursor, MEDICINE_COMPANY);
        // Company and picture are set only when the column is non-empty, so a blank column leaves
        // whatever value Medi already holds.
        if (!TextUtils.isEmpty(medicine_company))
            medi.setCompany(medicine_company);
        String medicine_pic = getString(cursor, MEDICINE_PIC);
        if (!TextUtils.isEmpty(medicine_pic))
            medi.setPic(medicine_pic);
        remind.setMediInfo(medi);
        return remind;
    }


    protected ContentValues remindToValues(MediRemind remind) {
        ContentValues values = new ContentValues();
        values.put(HW_ID, remind.getHwId());
        values.put(KIT_NUM, remind.getKitNum());

        // Without a Medi, the medicine columns are left out of the values, so name, code, url,
        // company and picture are not written.
        Medi mediInfo = remind.getMediInfo();
        if (mediInfo != null) {
            values.put(MEDICINE_NAME, mediInfo.getName());
            values.put(MEDICINE_CODE, mediInfo.getCode());
            values.put(MEDICINE_URL, mediInfo.getUrl());
            // Empty company or picture strings are left out of the values rather than written.
            if (!StringUtils2.isEmpty(mediInfo.getCompany())) {
                values.put(MEDICINE_COMPANY, mediInfo.getCompany());
            }
            if (!StringUtils2.isEmpty(mediInfo.getPic())) {
                values.put(MEDICINE_PIC, mediInfo.getPic());
            }
        }
        values.put(CREATE_TIME, remind.getCreateAt());
        values.put(REMARK, remind.getRemark());
        values.put(REPEATS, remind.getRepeats());
        values.put(TIMES, remind.getTime());
        values.put(TAKE_TIME, remind.getTakeTime());
        values.put(DOSAGE, remind.getDosage());
        values.put(STATUS, remind.getStatus());
        return values;
    }

    /**
     * Writes one reminder through BaseDao's replaceWithCallback, which receives the callback for
     * reporting.
     */
    public void saveRemind(MediRemind remind, OperationCallback callback) {
        final ContentValues values = remindToValues(remind);
        replaceWithCallback(TABLE_NAME, values, callback);
    }

    /**
     * 保存最新的服药设置
     */
    public void saveLatestRemind(MediRemind remind) {
        KLog.i("@-----------保存最新的服药设置--------------------@");
        // Writes without a callback; replaceAllWithCallback calls this inside its transaction for
        // each reminder that passes the newer-than check.
        final ContentValues values = remindToValues(remind);
        replace(TABLE_NAME, values);
    }




    /**
     * Merges a batch in one transaction. A reminder with a non-empty hw_id is saved only when its
     * createAt is strictly greater than the newest stored create_time for the same hw_id and kit.
     * Example: if the stored latest is 1000, an incoming 1200 is saved, while 1000 or 900 is
     * skipped. With no stored row the baseline is 0. Reminders with an empty hw_id are skipped.
     */
    public void replaceAllWithCallback(List<MediRemind> list, OperationCallback callback) {
        try {
            beginTransaction();

            // 把新新数据插入表中
            for (MediRemind remind : list) {
                if (!TextUtils.isEmpty(remind.getHwId())) {
                    long oldCreate = queryLatestCreateTime(remind.getHwId(), remind.getKitNum());
                    if (remind.getCreateAt() > oldCreate) {
                        saveLatestRemind(remind);
                    }
                }
            }
            // Reached only after the whole loop, so a throwable from any query or save leaves the
            // transaction unmarked before endTransaction runs in finally.
            setTransactionSuccessful();

            // 通知上层操作成功
            if (callback != null) callback.onSuccess();
        } catch (Throwable e) {
            // Any failure, including one thrown by callback.onSuccess, is reported as code 200
            // with an empty message.
            if (callback != null) callback.onError(200, "");
        } finally {
            endTransaction();
        }
    }

    /**
     * Same merge with no callback, so any failure is swallowed by the catch in
     * replaceAllWithCallback.
     */
    public void replaceAll(List<MediRemind> list) {
        replaceAllWithCallback(list, null);
    }

    /**
     * 查询最新的更新时间
     *
     * @param hwId
     * @return
     */
    public long queryLatestCreateTime(String hwId, int kit) {
        // Stays 0 when the cursor is null or no row matches, which replaceAllWithCallback treats
        // as having no earlier reminder.
        long latestCreateTime = 0;
        String sql = String.format("SELECT %1$s FROM %2$s WHERE %3$s =? AND %4$s = ? ORDER BY %5$s DESC",
                CREATE_TIME, TABLE_NAME, HW_ID, KIT_NUM, CREATE_TIME);
        Cursor cursor = rawQuery(sql, new String[]{hwId, String.valueOf(kit)});
        if (cursor != null) {
            // Rows are sorted newest first, so the first row holds the largest create_time.
            if (cursor.moveToFirst()) {
                latestCreateTime = getLong(cursor, CREATE_TIME);
            }
            cursor.close();
        }
        return latestCreateTime;
    }

    /**
     * 查询最新的服药设置
     */
    public MediRemind queryLatestRemind(String hwId, int kit) {
        // Stays null when nothing matches; otherwise it becomes the newest reminder for the hw_id
        // and kit pair, taken as the first of the descending rows.
        MediRemind remind = null;
        String sql = String.format("SELECT * FROM %1$s WHERE %2$s =? AND %3$s = ? ORDER BY %4$s DESC",
                TABLE_NAME, HW_ID, KIT_NUM, CREATE_TIME);
        Cursor cursor = rawQuery(sql, new String[]{hwId, String.valueOf(kit)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                remind = parseRemind(cursor);

            }
            cursor.close();
        }
        return remind;
    }

    /**
     * 根据 HWID 查询
     *
     * @param hwId 设备ID
     * @return (可能为空)
     */
    public List<MediRemind> queryByHwId(String hwId) {
        // Stays null, not an empty list, when the cursor is null or has no rows, so callers must
        // check for null.
        List<MediRemind> list = null;
        Cursor cursor = queryWithArgs(TABLE_NAME, KIT_NUM, HW_ID + " =? ", new String[]{hwId},
                CREATE_TIME + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    MediRemind remind = parseRemind(cursor);
                    if (remind != null) {
                        list.add(remind);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 根据创建时间查询
     *
     * @param createdAt 创建时间戳
     * @return (可能为空)
     */
    public List<MediRemind> queryCreatedAfter(long createdAt) {
        // Unlike queryByHwId, a non-null cursor with no matching rows yields an empty list, so
        // null here means only that the cursor was null.
        List<MediRemind> list = null;

        // The comparison is strict: a row whose create_time equals createdAt is excluded.
        String sql = String.format("SELECT * FROM %1$s  WHERE %2$s > ? ORDER BY %3$s DESC",
                TABLE_NAME, CREATE_TIME, CREATE_TIME);
        Cursor cursor = rawQuery(sql, new String[]{String.valueOf(createdAt)});
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                MediRemind remind = parseRemind(cursor);
                if (remind != null) {
                    list.add(remind);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 查询所有的服药设置
     */
    public List<MediRemind> queryAllByName() {
        // As in queryCreatedAfter, a null cursor gives null and an empty table gives an empty
        // list; rows come back newest create_time first.
        List<MediRemind> list = null;
        Cursor cursor = query(TABLE_NAME, MEDICINE_NAME, CREATE_TIME + " DESC");
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                MediRemind remind = parseRemind(cursor);
                if (remind != null) {
                    list.add(remind);
                }
            }
            cursor.close();
        }
        return list;
    }
}
