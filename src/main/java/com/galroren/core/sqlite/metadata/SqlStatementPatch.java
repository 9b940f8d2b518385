package com.galroren.core.sqlite.metadata;

import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.utils.Check;

/**
 * {@link ISQLitePatch} that only executes a list of SQL statements.
 */
public class SqlStatementPatch implements ISQLitePatch {

    private final int mDbVersion;
    private final String[] mSqls;

    /**
     * @param dbVersion DB version related to this patch
     * @param sqls SQL statements to execute
     */
    public SqlStatementPatch(int dbVersion, String... sqls) {
        // At least one statement is required.
        Check.Argument.isNotEmpty(sqls, "sqls");

        mDbVersion = dbVersion;
        mSqls = sqls;
    }

    @Override
    public int getDbVersion() {
        return mDbVersion;
    }

    /**
     * Statements run in array order, one statement per string, with no transaction here. If one
     * throws, the earlier ones stay applied unless the caller wraps the call in a transaction.
     */
    @Override
    public void apply(SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        for (String sql : mSqls) {
            db.execSQL(sql);
        }
    }
}
