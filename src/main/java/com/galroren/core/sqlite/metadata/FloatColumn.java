/*
 * Declares a REAL column through ColumnType.FLOAT and reads each cell as a Float via
 * SQLiteUtils.getFloat; with only a name it is nullable, since Column defaults that to true.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.sqlite.utils.SQLiteUtils;

/**
 * {@link Column} that returned value is a {@link Float}.
 */
public class FloatColumn extends Column<Float> {
    public FloatColumn(String name) {
        super(name, ColumnType.FLOAT);
    }

    public FloatColumn(String name, boolean isNullable) {
        super(name, ColumnType.FLOAT, isNullable);
    }

    @Override
    public Float fromDb(Cursor c, int columnIndex) {
        return SQLiteUtils.getFloat(c, columnIndex);
    }
}
