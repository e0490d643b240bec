/*
 * Collects an ordered list of Column definitions and turns them into a CREATE TABLE IF NOT EXISTS
 * statement, or drops the table by name. DAOs keep one as a static schema field, and DBHelper
 * calls create on it during migration.
 */
package com.pelsalio.chealth.db;

import android.database.sqlite.SQLiteDatabase;

import com.socks.library.KLog;

import java.util.ArrayList;

public class TableBuilder {
    private final String ID_COLUMN = "id";

    String tableName;
    ArrayList<Column> columns = new ArrayList<>();

    public TableBuilder(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Starts the column list with an id INTEGER PRIMARY KEY AUTOINCREMENT column, so every column
     * added later follows it.
     */
    public TableBuilder(String tableName, String columnPrefix) {
        this.tableName = tableName;

        columns.add(new Column(ID_COLUMN, Column.ColumnConstraint.PRIMARY_KEY_AUTO, Column.ColumnType.INTEGER));
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Each addColumn returns this, so calls can be chained.
     */
    public TableBuilder addColumn(Column column) {
        columns.add(column);
        return this;
    }

    public TableBuilder addColumn(String name, Column.ColumnType type) {
        columns.add(new Column(name, null, type));
        return this;
    }

    public TableBuilder addColumn(String name, Column.ColumnConstraint constraint, Column.ColumnType type) {
        columns.add(new Column(name, constraint, type));
        return this;
    }

    public void create(SQLiteDatabase db) {
        StringBuilder constructSql = new StringBuilder();
        constructSql.append("CREATE TABLE IF NOT EXISTS ");
        constructSql.append(tableName);
        constructSql.append(" (");
        int count = columns.size();
        int i = 0;
        // Each column is written as its name, its type name and an optional constraint label, with
        // ", " only between entries. For BpHistoryDao this gives "create_time INTEGER PRIMARY KEY,
        // hPressure INTEGER, ..." inside the parentheses.
        for (Column column : columns) {
            constructSql.append(column.getName()).append(String.format(" %s", column.getType().name()));
            Column.ColumnConstraint constraint = column.getConstraint();
            if (constraint != null) {
                constructSql.append(String.format(" %s", constraint.toString()));
            }

            if (i < count - 1) {
                constructSql.append(", ");
            }

            i++;
        }
        constructSql.append(" );");
        KLog.i("db 创建新表------->:" + constructSql.toString());
        db.execSQL(constructSql.toString());
    }

    public void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
