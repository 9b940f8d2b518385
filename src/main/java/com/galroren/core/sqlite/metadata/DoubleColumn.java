/*
 * Declares a REAL column through ColumnType.DOUBLE and reads each cell as a Double via
 * SQLiteUtils.getDouble; with only a name it is nullable, since Column defaults that to true.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.sqlite.utils.SQLiteUtils;

/**
 * {@link Column} that returned value is a {@link Double}.
 */
public class DoubleColumn extends Column<Double> {
    public DoubleColumn(String name) {
        super(name, ColumnType.DOUBLE);
    }

    public DoubleColumn(String name, boolean isNullable) {
        super(name, ColumnType.DOUBLE, isNullable);
    }

    @Override
    public Double fromDb(Cursor c, int columnIndex) {
        return SQLiteUtils.getDouble(c, columnIndex);
    }
}
