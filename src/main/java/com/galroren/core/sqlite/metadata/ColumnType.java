package com.galroren.core.sqlite.metadata;

import com.galroren.core.utils.Check;

/**
 * Possible column types with their DB equivalent.
 */
public enum ColumnType {
    /**
     * Integer number type.
     */
    INTEGER("INTEGER"),
    /**
     * Long number type. Equivalent to integer in SQLite.
     */
    LONG("INTEGER"),
    /**
     * String type.
     */
    STRING("TEXT"),
    /**
     * Date type. Stored as a {@link #LONG}.
     */
    DATE("INTEGER"),
    /**
     * Boolean type. Stored as a {@link #INTEGER}.
     */
    BOOLEAN("INTEGER"),
    /**
     * Real number type.
     */
    DOUBLE("REAL"),
    /**
     * Float number type. Equivalent to double in SQLite.
     */
    FLOAT("REAL");
    /**
     * Several constants share one storage type: LONG, DATE and BOOLEAN all give INTEGER. Only the
     * constant, not getDbType, tells them apart.
     */
    private final String mDbType;

    ColumnType(String dbType) {
        Check.Argument.isNotNull(dbType, "dbType");
        mDbType = dbType;
    }

    /**
     * Returns the DB equivalent of this type.
     */
    public String getDbType() {
        return mDbType;
    }
}
