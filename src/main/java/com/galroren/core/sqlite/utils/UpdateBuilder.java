/*
 * Builds and runs one SQL UPDATE on a single table through SQLiteDatabase.update. A caller gets a
 * builder from table, adds column values with set, and adds conditions with where(column) followed
 * by in or equalsTo; these calls may come in any order and return the outer builder for chaining.
 * The inner WhereBuilder classes write into the outer builder's shared selection string and
 * argument list, appending each condition with AND and its arguments in placeholder order. update
 * runs the statement and, if expect was called, checks the affected row count.
 */
package com.galroren.core.sqlite.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.enums.IHaveIntegerOfflineCode;
import com.galroren.core.enums.IHaveStringOfflineCode;
import com.galroren.core.sqlite.metadata.BooleanColumn;
import com.galroren.core.sqlite.metadata.Column;
import com.galroren.core.sqlite.metadata.DateColumn;
import com.galroren.core.sqlite.metadata.DoubleColumn;
import com.galroren.core.sqlite.metadata.IntegerColumn;
import com.galroren.core.sqlite.metadata.LongColumn;
import com.galroren.core.sqlite.metadata.StringColumn;
import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class UpdateBuilder {
    /**
     * Column values for the SET clause; at least one set call is needed before update, since
     * SQLiteDatabase.update rejects empty values.
     */
    private final ContentValues mContentValues;
    private final String mTableName;
    private final SQLiteDatabase mDatabase;
    /**
     * WHERE clause built up by the where builders; while it stays null, update changes every row
     * in the table.
     */
    private String mSelection;
    /**
     * Arguments for the ? placeholders in mSelection, kept in the same order; null until a
     * condition adds an argument.
     */
    private List<String> mSelectionArgs;
    /**
     * Row count that update must match; null means no check.
     */
    private Integer mExpected;

    private UpdateBuilder(SQLiteDatabase database, String tableName) {
        Check.Argument.isNotNull(database, "database");
        Check.Argument.isNotNull(tableName, "tableName");

        mContentValues = new ContentValues();
        mDatabase = database;
        mTableName = tableName;
        mSelection = null;
        mSelectionArgs = null;
    }

    public static UpdateBuilder table(SQLiteDatabase database, String tableName) {
        return new UpdateBuilder(database, tableName);
    }

    public UpdateBuilder set(StringColumn column, String value) {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    public UpdateBuilder set(IntegerColumn column, Integer value) {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    public UpdateBuilder set(LongColumn column, Long value) {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    public UpdateBuilder set(DoubleColumn column, Double value) {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), value);

        return this;
    }

    /**
     * Booleans are written as 1, 0 or NULL through SQLiteUtils.booleanToDb, matching
     * booleanFromDb.
     */
    public UpdateBuilder set(BooleanColumn column, Boolean value) {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), SQLiteUtils.booleanToDb(value));

        return this;
    }

    /**
     * Dates are written as epoch milliseconds, matching SQLiteUtils.getDate.
     */
    public UpdateBuilder set(DateColumn column, Date value) {
        Check.Argument.isNotNull(column, "column");

        mContentValues.put(column.getName(), SQLiteUtils.dateToDb(value));

        return this;
    }

    /**
     * Stores the enum's integer offline code; a null value writes SQL NULL.
     */
    public UpdateBuilder set(IntegerColumn column, IHaveIntegerOfflineCode value) {
        Check.Argument.isNotNull(column, "column");

        if(value == null){
            mContentValues.put(column.getName(), (Integer)null);
        } else {
            mContentValues.put(column.getName(), value.getOfflineCode());
        }

        return this;
    }

    /**
     * Stores the enum's string offline code; a null value writes SQL NULL.
     */
    public UpdateBuilder set(StringColumn column, IHaveStringOfflineCode value) {
        Check.Argument.isNotNull(column, "column");

        if(value == null){
            mContentValues.put(column.getName(), (Integer)null);
        } else {
            mContentValues.put(column.getName(), value.getOfflineCode());
        }

        return this;
    }

    /**
     * Returns a condition builder tied to this update; finishing it with in or equalsTo returns
     * this builder.
     */
    public UpdateBuilder.StringColumnWhereBuilder where(StringColumn column) {
        return new StringColumnWhereBuilder(column);
    }

    public UpdateBuilder.LongColumnWhereBuilder where(LongColumn column) {
        return new LongColumnWhereBuilder(column);
    }

    public UpdateBuilder.IntegerColumnWhereBuilder where(IntegerColumn column) {
        return new IntegerColumnWhereBuilder(column);
    }

    public UpdateBuilder.BooleanColumnWhereBuilder where(BooleanColumn column) {
        return new BooleanColumnWhereBuilder(column);
    }

    public UpdateBuilder expect(Integer count){
        Check.Argument.isNotNegative(count, "expected");

        mExpected = count;

        return this;
    }

    public int update() {
        // The argument list is turned into an array only when some condition has added an
        // argument.
        int affected = mDatabase.update(mTableName, mContentValues, mSelection, mSelectionArgs == null ? null : mSelectionArgs.toArray(new String[mSelectionArgs.size()]));
        // The rows are already written when this throws, so only a surrounding transaction can
        // undo the change.
        if(mExpected != null && mExpected != affected){
            throw new IllegalStateException(String.format("Database inconsistency. Invalid number of udpated items: expected %d, actual %d.", mExpected, affected));
        }

        return affected;
    }

    /**
     * Inner, not static, so each condition writes into the enclosing builder's mSelection and
     * mSelectionArgs; subclasses only decide how a value becomes argument text.
     */
    public abstract class WhereBuilder<T> {
        private final Column<T> mColumn;

        public WhereBuilder(Column<T> column) {
            Check.Argument.isNotNull(column, "column");

            mColumn = column;
        }

        /**
         * Adds one placeholder per value: three values on column col give "(col IN (?,?,?))", and
         * addSelection then wraps that in parentheses again.
         */
        public UpdateBuilder in(Collection<T> values) {
            Check.Argument.isNotNull(values, "values");

            StringBuilder sb = new StringBuilder("(");
            sb.append(mColumn.getName());
            sb.append(" IN (");
            for(int i = 0; i < values.size(); i++) {
                if(i != 0) {
                    sb.append(',');
                }

                sb.append('?');
            }

            sb.append("))");

            addSelection(sb.toString(), values);

            return UpdateBuilder.this;
        }

        public UpdateBuilder equalsTo(T value) {
            // A null value becomes IS NULL with no argument, because "= ?" with a NULL argument
            // never matches in SQL.
            if(value == null) {
                addSelection(mColumn.getName() + " IS NULL");
            } else {
                addSelection(mColumn.getName() + " = ?", value);
            }

            return UpdateBuilder.this;
        }

        /**
         * Used by in; each condition is parenthesised, so after an in on col with 5, 7 and 9 and
         * then equalsTo on s with 2, the clause is "((col IN (?,?,?))) AND s = ?" with arguments
         * "5", "7", "9", "2".
         */
        protected void addSelection(String selection, Collection<T> selectionArgs) {
            Check.Argument.isNotNull(selection, "selection");

            if(mSelection == null) {
                mSelection = "(" + selection + ")";
            } else {
                mSelection += " AND (";
                mSelection += selection;
                mSelection += ")";
            }

            if(selectionArgs == null || selectionArgs.size() == 0) {
                return;
            }

            if(mSelectionArgs == null) {
                mSelectionArgs = new ArrayList<>();
            }

            for(T selectionArg : selectionArgs) {
                mSelectionArgs.add(valueToString(selectionArg));
            }
        }

        /**
         * Used by equalsTo; here the condition is appended without parentheses, and a call with no
         * arguments, as for IS NULL, adds only the text.
         */
        protected void addSelection(String selection, T... selectionArgs) {
            Check.Argument.isNotNull(selection, "selection");
            Check.Argument.isNotNull(selectionArgs, "selectionArgs");

            if(mSelection == null) {
                mSelection = selection;
            } else {
                mSelection += " AND ";
                mSelection += selection;
            }

            if(selectionArgs == null || selectionArgs.length == 0) {
                return;
            }

            if(mSelectionArgs == null) {
                mSelectionArgs = new ArrayList<>();
            }

            for(T selectionArg : selectionArgs) {
                mSelectionArgs.add(valueToString(selectionArg));
            }
        }

        protected abstract String valueToString(T value);
    }

    public class StringColumnWhereBuilder extends UpdateBuilder.WhereBuilder<String> {
        public StringColumnWhereBuilder(StringColumn column) {
            super(column);
        }

        protected String valueToString(String value) {
            return value;
        }
    }

    public class LongColumnWhereBuilder extends UpdateBuilder.WhereBuilder<Long> {
        public LongColumnWhereBuilder(LongColumn column) {
            super(column);
        }

        protected String valueToString(Long value) {
            return Long.toString(value);
        }
    }

    public class IntegerColumnWhereBuilder extends UpdateBuilder.WhereBuilder<Integer> {
        public IntegerColumnWhereBuilder(IntegerColumn column) {
            super(column);
        }

        protected String valueToString(Integer value) {
            return Integer.toString(value);
        }
    }

    public class BooleanColumnWhereBuilder extends UpdateBuilder.WhereBuilder<Boolean> {
        public BooleanColumnWhereBuilder(BooleanColumn column) {
            super(column);
        }

        /**
         * Boolean arguments are written as "1" or "0", the same values set(BooleanColumn, ...)
         * stores.
         */
        protected String valueToString(Boolean value) {
            return Integer.toString(SQLiteUtils.booleanToDb(value));
        }
    }
}
