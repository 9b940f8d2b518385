package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.utils.Check;

/**
 * Utility class to describe a SQLite column. Should be extended to specify how to return value from a cursor.
 *
 * @param <T> Type of the returned value from {@link #fromDb}
 */
public abstract class Column<T> {
    private final String mName;
    private final ColumnType mType;
    private final boolean mIsNullable;

    /**
     * Columns are nullable unless stated otherwise.
     */
    public Column(String name, ColumnType type) {
        this(name, type, true);
    }

    /**
     * The name is checked to be non-null; the type is not checked.
     */
    public Column(String name, ColumnType type, boolean isNullable) {
        Check.Argument.isNotNull(name, "name");

        mName = name;
        mType = type;
        mIsNullable = isNullable;
    }

    public String getName() {
        return mName;
    }

    public ColumnType getType() {
        return mType;
    }

    public boolean isNullable() {
        return mIsNullable;
    }

    /**
     * Maps the cursor value at columnIndex to T.
     */
    public abstract T fromDb(Cursor c, int columnIndex);
}
