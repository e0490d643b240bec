/*
 * Shared base for the table DAOs. It holds one writable SQLiteDatabase, taken from the DBHelper
 * singleton when the DAO is built. Subclasses map their rows through toContentValues and
 * fromCursor and call the protected helpers, which catch and print exceptions rather than throw
 * them. Writes first check that the connection is open; insert and replace report their outcome to
 * an optional OperationCallback, while update, delete and execSql return nothing. The query
 * helpers return null when the query throws, so callers must null-check the cursor and close it.
 */
package com.pelsalio.chealth.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import framework.android.client.OperationCallback;

/**
 * 数据库的通用操作
 */
public abstract class BaseDao<T> {
    /**
     * Captured once per DAO instance, and only reopen replaces it, so a DAO keeps using the
     * connection it was built with.
     */
    protected SQLiteDatabase db;

    public BaseDao() {
        this.db = openWritableDatabase();
    }

    /**
     * Looks up the column index by name on every call, so the key must be one of the cursor's
     * result columns.
     */
    protected static String getString(Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }

    protected static int getInt(Cursor cursor, String key) {
        return cursor.getInt(cursor.getColumnIndex(key));
    }

    protected static long getLong(Cursor cursor, String key) {
        return cursor.getLong(cursor.getColumnIndex(key));
    }

    protected static float getFloat(Cursor cursor, String key) {
        return cursor.getFloat(cursor.getColumnIndex(key));
    }

    /**
     * Only a stored 1 reads as true; 0, 2 or -1 all read as false.
     */
    protected static boolean getBoolean(Cursor cursor, String key) {
        return cursor.getInt(cursor.getColumnIndex(key)) == 1;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    protected abstract ContentValues toContentValues(T object);

    protected abstract T fromCursor(Cursor cursor);

    private SQLiteDatabase openWritableDatabase() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    protected void insert(String table, ContentValues values) {
        insertWithCallback(table, values, null);
    }

    /**
     * Every failure path reports onError(200, ""): null values, a closed connection, a -1 row id
     * and a thrown exception. onSuccess is called only after a row was written, and a null
     * callback makes the method silent.
     */
    protected void insertWithCallback(String table, ContentValues values, OperationCallback callback) {
        try {
            if (values == null || !db.isOpen()) {
                if (null != callback){
                    callback.onError(200,"");
                }
                return;
            }

            // insert reports a failed row as -1 rather than throwing, so -1 reports onError.
            long rowId = db.insert(table, null, values);
            if (rowId == -1) {
                if (null != callback){
                    callback.onError(200,"");
                }
                return;
            }
            if (null != callback){
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback){
                callback.onError(200,"");
            }
        }

    }

    protected void replace(String table, ContentValues values) {
        replaceWithCallback(table, values, null);
    }

    /**
     * Follows the same reporting rules as insertWithCallback; null values or a closed connection
     * fail before any SQL runs.
     */
    protected void replaceWithCallback(String table, ContentValues values, OperationCallback callback) {
        try {
            if (values == null || !db.isOpen()) {
                if (null != callback){
                    callback.onError(200,"");
                }
                return;
            }
            // replace deletes any row that conflicts on a unique or primary key, then inserts.
            // Like insert, it reports a failed row as -1, and -1 reports onError.
            if (db.replace(table, null, values) == -1) {
                if (null != callback){
                    callback.onError(200,"");
                }
                return;
            }
            if (null != callback){
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback){
                callback.onError(200,"");
            }
        }

    }

    /**
     * The count of changed rows is dropped, and a closed connection is skipped without any signal
     * to the caller.
     */
    protected void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            if (db.isOpen()) {
                db.update(table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only table, whereClause and whereArgs reach SQLiteDatabase.delete, and a null whereClause
     * removes every row of the table.
     */
    protected void delete(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            if (db.isOpen()) {
                db.delete(table, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void execSql(String sql) {
        try {
            if (db.isOpen()) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the write helpers, it does not check isOpen; if the query throws, the exception is
     * caught and the caller gets null.
     */
    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    protected Cursor rawQuery(String sql) {
        return rawQuery(sql, null);
    }

    protected Cursor query(String tableName, String groupBy, String orderBy) {
        Cursor cursor = null;
        try {
            // Returns at most 20 distinct rows with every column and no filter. For example,
            // groupBy null with orderBy "create_time DESC" gives the 20 newest distinct rows.
            cursor = db.query(true, tableName, null, null, null, groupBy, null, orderBy, "20", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    protected Cursor queryWithArgs(String tableName, String groupBy, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        try {
            // Same distinct 20-row limit as query, with the placeholders in selection bound from
            // selectionArgs.
            cursor = db.query(true, tableName, null, selection, selectionArgs, groupBy, null, orderBy, "20", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Pair this with endTransaction; endTransaction commits only if setTransactionSuccessful ran
     * in between, and otherwise rolls back.
     */
    protected void beginTransaction() {
        db.beginTransaction();
    }

    protected void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    protected void endTransaction() {
        db.endTransaction();
    }

    // 关闭当前数据库连接并重新取得
    public void reopen() {
        // The close must come before the new open. If close throws, the catch skips the reopen and
        // db still refers to the old connection.
        try {
            this.db.close();
            this.db = openWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
