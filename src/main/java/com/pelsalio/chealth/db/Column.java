/*
 * Describes one table column as a name, a SQL type and an optional constraint, which TableBuilder
 * turns into a column definition.
 */
package com.pelsalio.chealth.db;

public class Column {
    private String name;
    private ColumnType type;
    private ColumnConstraint constraint;

    /**
     * The constraint may be null, in which case TableBuilder writes no constraint text.
     */
    public Column(String name, ColumnConstraint constraint, ColumnType type) {
        this.name = name;
        this.constraint = constraint;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public ColumnConstraint getConstraint() {
        return constraint;
    }

    public ColumnType getType() {
        return type;
    }


    public enum ColumnConstraint {
        UNIQUE("UNIQUE"), NOT("NOT"), NULL("NULL"), CHECK("CHECK"),
        FOREIGN_KEY("FOREIGN KEY"), PRIMARY_KEY("PRIMARY KEY"),
        PRIMARY_KEY_AUTO("PRIMARY KEY AUTOINCREMENT");
        private String label;

        ColumnConstraint(String label) {
            this.label = label;
        }

        /**
         * Returns the SQL text, such as "PRIMARY KEY AUTOINCREMENT", which TableBuilder appends
         * after the type.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * TableBuilder writes these constants through name(), so their names are the SQL type
     * keywords.
     */
    public enum ColumnType {
        NULL, INTEGER, REAL, TEXT, BLOB
    }
}
