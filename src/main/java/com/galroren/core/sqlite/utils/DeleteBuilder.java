/*
 * Builds and runs an SQLite DELETE on one table through a fluent chain. from() creates the
 * builder, and each where() returns an inner builder for a typed column. That builder's equalsTo()
 * or in() adds a condition and returns the same DeleteBuilder, so more conditions or delete() can
 * follow. The inner builders are non-static and write directly into the outer mSelection and
 * mSelectionArgs, the only state they share. Conditions are joined with AND, and each subclass's
 * valueToString turns values into strings that are bound by position to the ? placeholders when
 * delete() runs.
 */
package com.galroren.core.sqlite.utils;

import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.sqlite.metadata.BooleanColumn;
import com.galroren.core.sqlite.metadata.Column;
import com.galroren.core.sqlite.metadata.IntegerColumn;
import com.galroren.core.sqlite.metadata.LongColumn;
import com.galroren.core.sqlite.metadata.StringColumn;
import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeleteBuilder
{
    private final SQLiteDatabase mDatabase;
    private final String mTableName;
    /**
     * WHERE text built up so far; it stays null until the first condition, and while it is null
     * delete() removes every row of the table.
     */
    private String mSelection;
    /**
     * Bound values in the order their ? placeholders appear in mSelection; null until a condition
     * that carries at least one value is added.
     */
    private List<String> mSelectionArgs;

    private DeleteBuilder(SQLiteDatabase database, String tableName)
    {
        Check.Argument.isNotNull(database, "database");
        Check.Argument.isNotNull(tableName, "tableName");

        mDatabase = database;
        mTableName = tableName;
        mSelection = null;
        mSelectionArgs = null;
    }

    public static DeleteBuilder from(SQLiteDatabase database, String tableName)
    {
        return new DeleteBuilder(database, tableName);
    }

    public StringColumnWhereBuilder where(StringColumn column)
    {
        return new StringColumnWhereBuilder(column);
    }

    public LongColumnWhereBuilder where(LongColumn column)
    {
        return new LongColumnWhereBuilder(column);
    }

    public IntegerColumnWhereBuilder where(IntegerColumn column)
    {
        return new IntegerColumnWhereBuilder(column);
    }

    public BooleanColumnWhereBuilder where(BooleanColumn column)
    {
        return new BooleanColumnWhereBuilder(column);
    }

    /**
     * Returns the row count reported by SQLiteDatabase.delete; the argument list becomes an array,
     * or null when no condition carried values.
     */
    public int delete()
    {
        return mDatabase.delete(mTableName, mSelection, mSelectionArgs == null ? null : mSelectionArgs.toArray(new String[mSelectionArgs.size()]));
    }

    /**
     * Each subclass fixes the column type T and only has to say how a T becomes a bound string.
     */
    public abstract class WhereBuilder<T>
    {
        private final Column<T> mColumn;

        public WhereBuilder(Column<T> column)
        {
            Check.Argument.isNotNull(column, "column");

            mColumn = column;
        }

        public DeleteBuilder equalsTo(T value)
        {
            // A null cannot be matched with = ?, so it becomes IS NULL and adds no argument; the
            // empty varargs call leaves mSelectionArgs untouched.
            if (value == null)
            {
                addSelection(mColumn.getName() + " IS NULL");
            }
            else
            {
                addSelection(mColumn.getName() + " = ?", value);
            }

            return DeleteBuilder.this;
        }

        /**
         * For three values this builds (name IN (?,?,?)) and adds the three values as arguments in
         * iteration order; an empty collection yields IN () with no arguments.
         */
        public DeleteBuilder in(Collection<T> values)
        {
            Check.Argument.isNotNull(values, "values");

            StringBuilder sb = new StringBuilder();

            sb.append("(");
            sb.append(mColumn.getName());
            sb.append(" IN (");

            for (int i = 0; i < values.size(); i++)
            {
                if (i != 0)
                    sb.append(',');

                sb.append('?');
            }

            sb.append("))");

            addSelection(sb.toString(), values);

            return DeleteBuilder.this;
        }

        protected abstract String valueToString(T value);

        /**
         * Wraps the condition in parentheses and joins it with AND. Example: equalsTo(5) on column
         * a, then in([1,2]) on column b, leaves mSelection as a = ? AND ((b IN (?,?))) with
         * arguments 5, 1, 2 in that order.
         */
        protected void addSelection(String selection, Collection<T> selectionArgs)
        {
            Check.Argument.isNotNull(selection, "selection");

            if (mSelection == null)
            {
                mSelection = "(" + selection + ")";
            }
            else
            {
                mSelection += " AND (";
                mSelection += selection;
                mSelection += ")";
            }

            if (selectionArgs == null || selectionArgs.size() == 0)
                return;

            if (mSelectionArgs == null)
            {
                mSelectionArgs = new ArrayList<String>();
            }

            for (T arg : selectionArgs)
            {
                mSelectionArgs.add(valueToString(arg));
            }
        }

        /**
         * Unlike the collection overload, this appends the condition without extra parentheses;
         * arguments are added in the order given.
         */
        protected void addSelection(String selection, T... selectionArg)
        {
            Check.Argument.isNotNull(selection, "selection");
            Check.Argument.isNotNull(selectionArg, "selectionArgs");

            if (mSelection == null)
            {
                mSelection = selection;
            }
            else
            {
                mSelection += " AND ";
                mSelection += selection;
            }

            if (selectionArg == null || selectionArg.length == 0)
                return;

            if (mSelectionArgs == null)
            {
                mSelectionArgs = new ArrayList<String>();
            }

            for (T arg : selectionArg)
            {
                mSelectionArgs.add(valueToString(arg));
            }
        }
    }

    public class StringColumnWhereBuilder extends WhereBuilder<String>
    {
        public StringColumnWhereBuilder(StringColumn column)
        {
            super(column);
        }

        @Override
        protected String valueToString(String value)
        {
            return value;
        }
    }

    public class IntegerColumnWhereBuilder extends WhereBuilder<Integer>
    {

        public IntegerColumnWhereBuilder(IntegerColumn column)
        {
            super(column);
        }

        @Override
        protected String valueToString(Integer value)
        {
            // equalsTo only reaches this with a non-null value, because it turns null into IS
            // NULL.
            return Integer.toString(value);
        }
    }

    public class LongColumnWhereBuilder extends WhereBuilder<Long>
    {

        public LongColumnWhereBuilder(LongColumn column)
        {
            super(column);
        }

        @Override
        protected String valueToString(Long value)
        {
            return Long.toString(value);
        }
    }

    public class BooleanColumnWhereBuilder extends WhereBuilder<Boolean>
    {

        public BooleanColumnWhereBuilder(BooleanColumn column)
        {
            super(column);
        }

        @Override
        protected String valueToString(Boolean value)
        {
            // Booleans are bound as the integer from SQLiteUtils.booleanToDb, written as a decimal
            // string.
            return Integer.toString(SQLiteUtils.booleanToDb(value));
        }

    }

}
