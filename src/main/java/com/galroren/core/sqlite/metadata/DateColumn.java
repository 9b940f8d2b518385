/*
 * Declares a column of ColumnType.DATE, which ColumnType maps to INTEGER, and decodes each cell
 * through SQLiteUtils.getDate; the one-argument constructor leaves it nullable.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.sqlite.utils.SQLiteUtils;

import java.util.Date;

/**
 * {@link Column} that returned value is a {@link java.util.Date}.
 */
public class DateColumn extends Column<Date> {

    public DateColumn(String name) {
        super(name, ColumnType.DATE);
    }

    public DateColumn(String name, boolean isNullable) {
        super(name, ColumnType.DATE, isNullable);
    }

    @Override
    public Date fromDb(Cursor c, int columnIndex) {
        return SQLiteUtils.getDate(c, columnIndex);
    }
}
