package com.galroren.core.sqlite.metadata;

import android.database.sqlite.SQLiteDatabase;

/**
 * Represents a patch to apply to a SQLite DB.
 */
public interface ISQLitePatch {

    /**
     * Returns the DB version related to this patch.
     */
    int getDbVersion();

    /**
     * Applies the patch on the given DB.
     */
    void apply(SQLiteDatabase db);
}
