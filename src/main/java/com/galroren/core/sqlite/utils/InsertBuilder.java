/*
 * Collects the column values for one row in a single ContentValues and inserts that row into the
 * named table. table() creates the builder, and each set() overload converts a typed value to its
 * stored form and returns the same builder for chaining. insert() then writes the row and returns
 * its row id. Dates, year-month-day values and question, action and challenge objects go through
 * SQLiteUtils helpers before they are stored. Setting the same column twice keeps the last value,
 * because ContentValues maps each column name to one value.
 */
package com.galroren.core.sqlite.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.enums.IHaveIntegerOfflineCode;
import com.galroren.core.enums.IHaveStringOfflineCode;
import com.galroren.core.sqlite.metadata.Action;
import com.galroren.core.sqlite.metadata.ActionColumn;
import com.galroren.core.sqlite.metadata.BooleanColumn;
import com.galroren.core.sqlite.metadata.Challenge;
import com.galroren.core.sqlite.metadata.ChallengeColumn;
import com.galroren.core.sqlite.metadata.DateColumn;
import com.galroren.core.sqlite.metadata.DoubleColumn;
import com.galroren.core.sqlite.metadata.FloatColumn;
import com.galroren.core.sqlite.metadata.IntegerColumn;
import com.galroren.core.sqlite.metadata.LongColumn;
import com.galroren.core.sqlite.metadata.Question;
import com.galroren.core.sqlite.metadata.QuestionColumn;
import com.galroren.core.sqlite.metadata.StringColumn;
import com.galroren.core.sqlite.metadata.YearMonthDayColumn;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.YearMonthDay;

import java.util.Date;

public class InsertBuilder
{
    private final SQLiteDatabase mDatabase;
    private final String mTableName;
    /**
     * Filled by the set() calls and read by insert(); it is never cleared, so calling insert()
     * again inserts the same values again.
     */
    private final ContentValues mContentValues = new ContentValues();

    private InsertBuilder(SQLiteDatabase database, String tableName)
    {
        Check.Argument.isNotNull(database, "database");
        Check.Argument.isNotNull(tableName, "tableName");

        mDatabase = database;
        mTableName = tableName;
    }

    public static InsertBuilder table(SQLiteDatabase database, String tableName)
    {
        return new InsertBuilder(database, tableName);
    }

    /**
     * A null value stores SQL NULL. Because set(StringColumn, IHaveStringOfflineCode) also exists,
     * a bare null literal is ambiguous to the compiler and must be cast to choose an overload.
     */
    public InsertBuilder set(StringColumn column, String value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    /**
     * A bare null literal for value is ambiguous with the IHaveIntegerOfflineCode overload, so
     * callers must cast it; a null Integer stores SQL NULL.
     */
    public InsertBuilder set(IntegerColumn column, Integer value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    public InsertBuilder set(LongColumn column, Long value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    public InsertBuilder set(DoubleColumn column, Double value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    public InsertBuilder set(FloatColumn column, Float value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    /**
     * Stores the integer from SQLiteUtils.booleanToDb, the same form DeleteBuilder binds for
     * boolean conditions.
     */
    public InsertBuilder set(BooleanColumn column, Boolean value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), SQLiteUtils.booleanToDb(value));

        return this;
    }

    public InsertBuilder set(DateColumn column, Date value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), SQLiteUtils.dateToDb(value));

        return this;
    }

    public InsertBuilder set(YearMonthDayColumn column, YearMonthDay value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), SQLiteUtils.yearMonthDayToDb(value));

        return this;
    }

    public InsertBuilder set(QuestionColumn column, Question value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), SQLiteUtils.questionToDb(value));

        return this;
    }

    public InsertBuilder set(ActionColumn column, Action value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), SQLiteUtils.actionToDb(value));

        return this;
    }

    public InsertBuilder set(ChallengeColumn column, Challenge value)
    {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), SQLiteUtils.challengeToDb(value));

        return this;
    }

    /**
     * Stores the object's integer offline code rather than the object itself, or NULL when the
     * object is null.
     */
    public InsertBuilder set(IntegerColumn column, IHaveIntegerOfflineCode iHaveOfflineCode)
    {
        Check.Argument.isNotNull(column, "column");

        if (iHaveOfflineCode == null)
        {
            mContentValues.put(column.getName(), (Integer) null);
        }
        else
        {
            mContentValues.put(column.getName(), iHaveOfflineCode.getOfflineCode());
        }

        return this;
    }

    public InsertBuilder set(StringColumn column, IHaveStringOfflineCode iHaveOfflineCode)
    {
        Check.Argument.isNotNull(column, "column");

        if (iHaveOfflineCode == null)
        {
            // The cast only selects a put overload; the column still receives NULL.
            mContentValues.put(column.getName(), (Integer) null);
        }
        else
        {
            mContentValues.put(column.getName(), iHaveOfflineCode.getOfflineCode());
        }

        return this;
    }

    /**
     * SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so this turns -1
     * into an IllegalStateException; any other value is the new row id.
     */
    public long insert()
    {
        long id = mDatabase.insert(mTableName, null, mContentValues);

        if (id == -1)
        {
            throw new IllegalStateException("An error occured while inserting data.");
        }

        return id;
    }
}
