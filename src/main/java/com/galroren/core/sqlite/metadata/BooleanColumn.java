/*
 * Reads a boolean stored in an INTEGER column.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.sqlite.utils.SQLiteUtils;

/**
 * {@link Column} that returned value is a {@link Boolean}.
 */
public class BooleanColumn extends Column<Boolean> {

    public BooleanColumn(String name) {
        super(name, ColumnType.BOOLEAN);
    }

    public BooleanColumn(String name, boolean isNullable) {
        super(name, ColumnType.BOOLEAN, isNullable);
    }

    @Override
    public Boolean fromDb(Cursor c, int columnIndex) {
        Integer value = SQLiteUtils.getInteger(c, columnIndex);
        // Any nonzero integer reads as true, so 2 and -1 both give true and 0 gives false, while a
        // null from getInteger stays null.
        return value == null ? null : value != 0;
    }
}
