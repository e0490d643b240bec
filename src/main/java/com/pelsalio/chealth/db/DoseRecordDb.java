/*
 * Stores medicine dose records keyed by id, mapping Dose beans to rows and back through one lazily
 * created shared instance. A record counts as due when take_time is at most now plus 300 seconds.
 * saveIfDue skips records that are not yet due, and listDueByPage returns only due ones, so both
 * use the same five-minute window. saveAllDue writes a batch in one transaction by handing each
 * dose to DoseSaver, which calls saveIfDue. The other queries select by take_time, either from a
 * floor of one month ago or filtered by kit, room and date, newest take_time first.
 */
package com.pelsalio.chealth.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.chealth.bean.Dose;
import com.framework.util.StringUtils2;
import framework.aid.CWHelper;
import framework.android.client.OperationCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 药品记录表
 */
public class DoseRecordDb  extends BaseDao {

    /**
     * 表名
     */
    public static final String tableName ="tb_medi_record";

    private static final String columnId = "id";
    private static final String columnKitId = "kit_id";
    private static final String columnRoom = "room";
    private static final String columnMedicineName = "medicine_name";
    private static final String columnMedicineCode = "medicine_code";
    private static final String columnDosage = "dosage";
    private static final String columnFlag = "flag";
    private static final String columnDate = "date";
    private static final String columnTakeTime = "take_time";
    private static final String columnRemindTime = "remind_time";
    private static final String columnPd = "pd";

    /**
     * 写入表结构
     */
    public static final TableBuilder schema = new TableBuilder(tableName).
            addColumn(columnId, Column.ColumnConstraint.PRIMARY_KEY, Column.ColumnType.TEXT).
            addColumn(columnKitId, Column.ColumnType.TEXT).
            addColumn(columnMedicineName, Column.ColumnType.TEXT).
            addColumn(columnMedicineCode, Column.ColumnType.TEXT).
            addColumn(columnDosage, Column.ColumnType.REAL).
            addColumn(columnDate, Column.ColumnType.TEXT).
            addColumn(columnFlag, Column.ColumnType.INTEGER).
            addColumn(columnTakeTime, Column.ColumnType.INTEGER).
            addColumn(columnRoom, Column.ColumnType.INTEGER).
            addColumn(columnRemindTime, Column.ColumnType.TEXT).
            addColumn(columnPd, Column.ColumnType.INTEGER);

    private static DoseRecordDb instance;

    public static synchronized DoseRecordDb openDatabase() {
        if(null == instance){
            instance = new DoseRecordDb();
        }

        return instance;
    }

    public void clearInstance(){
        if(null != instance){
            instance = null;
        }
    }

    @Override
    protected ContentValues toContentValues(Object object) {
        return this.toValues((Dose) object);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return this.readDose(cursor);
    }

    protected Dose readDose(Cursor cursor){
        // The user id comes from the current session. The id and date columns are written by
        // toValues but not read back here.
        Dose dose = new Dose(StringUtils2.toInt(CWHelper.getInstance().getSessionId()));
        dose.setName(getString(cursor, columnMedicineName));
        dose.setCode(getString(cursor, columnMedicineCode));
        dose.setDosage(getFloat(cursor, columnDosage));
        dose.setFlag(getInt(cursor, columnFlag));
        dose.setTakeTime(getLong(cursor, columnTakeTime));
        dose.setRemindTime(getString(cursor, columnRemindTime));
        dose.setIsDose(getInt(cursor, columnPd));
        dose.setRoom(getInt(cursor, columnRoom));
        dose.setKitId(getString(cursor, columnKitId));
        return dose;
    }

    protected ContentValues toValues(Dose dose) {
        ContentValues values = new ContentValues();
        values.put(columnId, dose.getIds());
        values.put(columnKitId, dose.getKitId());
        values.put(columnRoom, dose.getRoom());
        values.put(columnMedicineName, dose.getName());
        // An empty medicine code is left out of the values, so the stored code column is not set
        // from this bean.
        if(!StringUtils2.isEmpty(dose.getCode())){
            values.put(columnMedicineCode, dose.getCode());
        }
        values.put(columnDosage, dose.getDosage());
        values.put(columnFlag, dose.getFlag());
        values.put(columnTakeTime, dose.getTakeTime());
        values.put(columnRemindTime, dose.getRemindTime());
        values.put(columnPd, dose.getIsDose());
        // The date column holds getTakeDate() as text, which listByDateKitRoomSince matches
        // exactly.
        values.put(columnDate, dose.getTakeDate());
        return values;
    }

    public void saveAsync(Dose dose, OperationCallback callback) {
        // Plain insert, unlike saveIfDue, which uses replace keyed on id.
        insertWithCallback(tableName, toValues(dose), callback);
    }

    public void saveIfDue(Dose dose) {
        // 只保存服药时间不晚于当前时间 300 秒之后的记录
        if(dose.getTakeTime() > ((System.currentTimeMillis() / 1000) + 300L)){
            return;
        }
        replace(tableName, toValues(dose));
    }

    public void saveAllDue(List<Dose> list, OperationCallback callback) {
        // A null or empty list reports onError(200, "") and opens no transaction.
        if(null == list|| list.isEmpty()){
            if(null != callback){
                callback.onError(200, "");
            }
            return;
        }
        try {
            beginTransaction();
            // Each dose goes through saveIfDue, so doses not yet due are dropped while the batch
            // still reports success.
            list.forEach(DoseSaver.of(this));
            setTransactionSuccessful();
            if(null != callback){
                callback.onSuccess();
            }
        }catch (Throwable t){
            if(null != callback){
                // Any Throwable, including a failed cast inside DoseSaver, reports code 200, and
                // the transaction is left unmarked before endTransaction.
                callback.onError(200, "");
            }
        }finally {
            endTransaction();
        }
    }

    public List<Dose> listLatestDue(){
        // Page 0: the 10 due records with the latest take times.
        return listDueByPage(0);
    }

    private static final String listSinceSql = String.format("SELECT * FROM %1$s WHERE %2$s > ? ORDER BY %3$s DESC",
            tableName, columnTakeTime, columnTakeTime);
    public List<Dose> listSince(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        long lastMonth = calendar.getTimeInMillis() / 1000L;
        // Raises a start time older than one month ago to that point; rows must be strictly later
        // than the result.
        long after = time < lastMonth ? lastMonth : time;

        String sql = listSinceSql;
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(after)});

        if (null != cursor) {
            List<Dose> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                Dose model = readDose(cursor);
                if (null != model) {
                    list.add(model);
                }
            }
            cursor.close();
            return list;
        }
        return null;
    }

    private static final String listDueByPageSql = String.format("SELECT * FROM %1$s WHERE %2$s<= ? ORDER BY %3$s DESC LIMIT ? OFFSET ? ",
            tableName, columnTakeTime, columnTakeTime);
    public List<Dose> listDueByPage(int page) {
        // Cutoff is now plus 300 seconds, the same window saveIfDue uses; pages hold 10 rows, so
        // page 1 skips the first 10.
        long time = System.currentTimeMillis() / 1000 + 300L;
        String sql = listDueByPageSql;
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(time),
                String.valueOf(10),
                String.valueOf(page * 10)});

        if (null != cursor) {
            List<Dose> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                Dose model = readDose(cursor);
                if (null != model) {
                    list.add(model);
                }
            }
            cursor.close();
            return list;
        }
        return null;
    }


    private static final String listByDateKitRoomSinceSql = String.format("SELECT * FROM %1$s  WHERE %2$s = ? AND  %3$s = ? AND  %4$s = ? AND  %5$s >= ? ORDER BY %6$s DESC ",
            tableName, columnDate, columnKitId, columnRoom, columnTakeTime, columnTakeTime);

    /**
     * Matches date, kit and room exactly, with take_time at or after time (inclusive, unlike
     * listSince); null only when no cursor comes back.
     */
    public List<Dose> listByDateKitRoomSince(String date, String kitId, int room, long time) {
        String sql = listByDateKitRoomSinceSql;
        Cursor cursor = rawQuery(sql, new String[]{
                date,
                kitId,
                String.valueOf(room),
                String.valueOf(time)});

        if (null != cursor) {
            List<Dose> list = new ArrayList<>();
            while (cursor.moveToNext()) {

                Dose dose = readDose(cursor);
                if(null != dose){
                    list.add(dose);
                }
            }
            cursor.close();
            return list;
        }

        return null;
    }

    private static final String findLatestSql = String.format("SELECT * FROM %1$s WHERE %2$s = ? AND  %3$s = ?  AND %4$s >= ? ORDER BY %5$s DESC",
            tableName, columnKitId, columnRoom, columnTakeTime, columnTakeTime);
    /**
     * Returns the matching row with the latest take_time at or after time, or null when there is
     * none.
     */
    public Dose findLatest(String kitId, int room, long time) {
        String sql = findLatestSql;
        Cursor cursor = rawQuery(sql, new String[]{
                kitId,
                String.valueOf(room),String.valueOf(time)});

        if (null != cursor) {
            Dose dose = null;
            if(cursor.moveToFirst()) {
                dose = readDose(cursor);
            }
            cursor.close();
            return dose;
        }

        return null;
    }

    private static final String findLatestSql2 = String.format("SELECT * FROM %1$s WHERE %2$s = ?  AND %3$s >= ? ORDER BY %4$s DESC",
            tableName, columnKitId, columnTakeTime, columnTakeTime);
    /**
     * Same as the kit-and-room overload, but without the room filter, so it returns the latest
     * dose across every room of the kit.
     */
    public Dose findLatest(String kitId, long time) {
        String sql = findLatestSql2;
        Cursor cursor = rawQuery(sql, new String[]{
                kitId,
                String.valueOf(time)});

        if (null != cursor) {
            Dose dose = null;
            if(cursor.moveToFirst()) {
                dose = readDose(cursor);
            }
            cursor.close();
            return dose;
        }

        return null;
    }

}
