/*
 * Maps a TEXT column holding the JSON from Question.toDb to a Question; a null string or
 * unparsable JSON gives null through Question.fromDb.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

/**
 * {@link Column} that returned value is a {@link Question}.
 */
public class QuestionColumn extends Column<Question> {
    public QuestionColumn(String name) {
        super(name, ColumnType.STRING);
    }

    public QuestionColumn(String name, boolean isNullable) {
        super(name, ColumnType.STRING, isNullable);
    }

    @Override
    public Question fromDb(Cursor c, int columnIndex) {
        return Question.fromDb(c.getString(columnIndex));
    }
}
