/*
 * Declares a column of ColumnType.LONG, which shares the INTEGER storage type, and reads each cell
 * as a Long via SQLiteUtils.getLong; a name alone makes it nullable.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.sqlite.utils.SQLiteUtils;

/**
 * {@link Column} that returned value is a {@link Long}.
 */
public class LongColumn extends Column<Long> {
    public LongColumn(String name) {
        super(name, ColumnType.LONG);
    }

    public LongColumn(String name, boolean isNullable) {
        super(name, ColumnType.LONG, isNullable);
    }

    @Override
    public Long fromDb(Cursor c, int columnIndex) {
        return SQLiteUtils.getLong(c, columnIndex);
    }
}
