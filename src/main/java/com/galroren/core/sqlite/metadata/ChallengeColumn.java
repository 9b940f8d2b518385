/*
 * Maps a TEXT column holding the JSON from Challenge.toDb to a Challenge; a null string or
 * unparsable JSON gives null through Challenge.fromDb.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

/**
 * {@link Column} that returned value is a {@link Challenge}.
 */
public class ChallengeColumn extends Column<Challenge> {
    public ChallengeColumn(String name) {
        super(name, ColumnType.STRING);
    }

    public ChallengeColumn(String name, boolean isNullable) {
        super(name, ColumnType.STRING, isNullable);
    }

    @Override
    public Challenge fromDb(Cursor c, int columnIndex) {
        return Challenge.fromDb(c.getString(columnIndex));
    }
}
