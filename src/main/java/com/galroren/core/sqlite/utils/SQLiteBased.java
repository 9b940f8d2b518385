/*
 * Base class and static helpers for tables whose rows carry an id column and created and updated
 * timestamps. Subclasses reach the shared DbHelper through getDbHelper(), while the static methods
 * work on any SQLiteDatabase. insert stamps both timestamps, update stamps only the updated one,
 * and deleteRow and update require exactly one affected row. generateIdFromSequence hands out ids
 * by adding a row to the sequence table and negating its row id.
 */
package com.galroren.core.sqlite.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.metadata.Table;
import com.galroren.core.utils.Check;

import java.util.Calendar;
import java.util.Date;

public class SQLiteBased
{
    private final DbHelper mDbHelper;

    /**
     * Static, so a single object is shared by every instance and subclass.
     */
    protected static final Object SYNC_ROOT = new Object();

    public SQLiteBased(DbHelper dbHelper)
    {
        Check.Argument.isNotNull(dbHelper, "dbHelper");

        mDbHelper = dbHelper;
    }

    protected DbHelper getDbHelper()
    {
        return mDbHelper;
    }

    public static int deleteRow(SQLiteDatabase db, String tableName, long rowId)
    {
        return deleteRow(db, tableName, rowId, false);
    }

    /**
     * Deletes by the id column. Unless skipRowsAffectedCheck is true, any count other than exactly
     * one, such as 0 for a missing id, throws IllegalStateException after the delete has already
     * run.
     */
    public static int deleteRow(SQLiteDatabase db, String tableName, long rowId, boolean skipRowsAffectedCheck)
    {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(tableName, "tableName");
        Check.Argument.isNotNull(rowId, "id");

        int rowsAffected = db.delete(tableName, Table.COL_ID.getName() + " = ?", new String[]
        {
            Long.toString(rowId)
        });

        if (!skipRowsAffectedCheck && rowsAffected != 1)
        {
            throw new IllegalStateException(String.format("Database inconsistency. Invalid number of rows deleted: %d. Table name: %s, id: %s.", rowsAffected, tableName, rowId));
        }

        return rowsAffected;
    }

    public static long insert(SQLiteDatabase db, String tableName, ContentValues contentValues)
    {
        return insert(db, tableName, contentValues, Calendar.getInstance());
    }

    /**
     * Passing a Calendar lets callers choose the instant used for the stamps; the shorter overload
     * uses the current time.
     */
    public static long insert(SQLiteDatabase db, String tableName, ContentValues contentValues, Calendar calendar)
    {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(tableName, "tableName");
        Check.Argument.isNotNull(contentValues, "contentValues");

        // Both timestamps get the same milliseconds from calendar and are written into the
        // caller's ContentValues, which keeps these entries after the call.
        contentValues.put(Table.COL_CREATED_AT.getName(), calendar.getTimeInMillis());
        contentValues.put(Table.COL_UPDATED_AT.getName(), calendar.getTimeInMillis());

        long rowId = db.insert(tableName, null, contentValues);

        if (rowId == -1)
        {
            throw new IllegalStateException(String.format("Database inconsistency. An error occurred while inserting data. Table name: %s", tableName));
        }

        return rowId;
    }

    public static void update(SQLiteDatabase db, String tableName, long id, ContentValues contentValues)
    {
        update(db, tableName, id, contentValues, Calendar.getInstance());
    }

    public static void update(SQLiteDatabase db, String tableName, long id, ContentValues contentValues, Calendar calendar)
    {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(tableName, "tableName");
        Check.Argument.isNotNull(contentValues, "contentValues");

        contentValues.put(Table.COL_UPDATED_AT.getName(), calendar.getTimeInMillis());

        long rowId = db.update(tableName, contentValues, Table.COL_ID.getName() + " = ?", new String[]
        {
            Long.toString(id)
        });

        // db.update returns the number of rows changed, so a missing id gives 0 and throws; the
        // exception comes after the write has been attempted.
        if (rowId != 1)
        {
            throw new IllegalStateException(String.format("Database inconsistency. An error occurred while updating data. Table name: %s, row id: %d", tableName, id));
        }
    }

    public static long generateIdFromSequence(SQLiteDatabase db)
    {
        Check.Argument.isNotNull(db, "db");

        // Uses InsertBuilder instead of insert(), so only COL_GENERATE_AT is set and no created or
        // updated stamps are added; each call adds one row. Example: a new row id of 42 yields
        // -42.
        long id = InsertBuilder.table(db, "sequence").set(Schema.SequenceTable.COL_GENERATE_AT, new Date()).insert();

        // The new sequence row id, negated
        return -id;
    }
}
