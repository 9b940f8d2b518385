/*
 * Declares a TEXT column through ColumnType.STRING and reads each cell via SQLiteUtils.getString;
 * with only a name it is nullable, since Column defaults that to true.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.sqlite.utils.SQLiteUtils;

/**
 * {@link Column} that returned value is a {@link String}.
 */
public class StringColumn extends Column<String> {

    public StringColumn(String name) {
        super(name, ColumnType.STRING);
    }

    public StringColumn(String name, boolean isNullable) {
        super(name, ColumnType.STRING, isNullable);
    }

    @Override
    public String fromDb(Cursor c, int columnIndex) {
        return SQLiteUtils.getString(c, columnIndex);
    }
}
