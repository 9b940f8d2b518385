/*
 * Runs a caller-written SQL query with numeric arguments. from() stores the query, withArgs()
 * appends long values as decimal strings for the ? placeholders in order, and query() returns the
 * resulting Cursor.
 */
package com.galroren.core.sqlite.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.List;

public class RawCursorBuilder
{
    private final SQLiteDatabase mDatabase;
    private final String mQuery;
    private List<String> mSelectionArgs;

    private RawCursorBuilder(SQLiteDatabase database, String query)
    {
        Check.Argument.isNotNull(database, "database");
        Check.Argument.isNotNull(query, "query");

        mDatabase = database;
        mQuery = query;
        mSelectionArgs = null;
    }

    public static RawCursorBuilder from(SQLiteDatabase database, String query)
    {
        return new RawCursorBuilder(database, query);
    }

    /**
     * Repeated calls append rather than replace, so withArgs(1).withArgs(2, 3) binds 1, 2 and 3 to
     * the first three placeholders.
     */
    public RawCursorBuilder withArgs(long... selectionArgs)
    {
        Check.Argument.isNotNull(selectionArgs, "selectionArgs");

        if (mSelectionArgs == null)
        {
            mSelectionArgs = new ArrayList<String>();
        }

        for (long selectionArg : selectionArgs)
        {
            mSelectionArgs.add(Long.toString(selectionArg));
        }

        return this;
    }

    /**
     * Passes null when withArgs was never called; the caller owns the returned Cursor and must
     * close it.
     */
    public Cursor query()
    {
        return mDatabase.rawQuery(mQuery, mSelectionArgs == null ? null : mSelectionArgs.toArray(new String[mSelectionArgs.size()]));
    }

}
