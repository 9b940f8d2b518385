/*
 * Declares an INTEGER column through ColumnType.INTEGER and reads each cell as an Integer via
 * SQLiteUtils.getInteger; with only a name it is nullable, since Column defaults that to true.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.sqlite.utils.SQLiteUtils;

/**
 * {@link Column} that returned value is an {@link Integer}.
 */
public class IntegerColumn extends Column<Integer> {
    public IntegerColumn(String name) {
        super(name, ColumnType.INTEGER);
    }

    public IntegerColumn(String name, boolean isNullable) {
        super(name, ColumnType.INTEGER, isNullable);
    }

    @Override
    public Integer fromDb(Cursor c, int columnIndex) {
        return SQLiteUtils.getInteger(c, columnIndex);
    }
}
