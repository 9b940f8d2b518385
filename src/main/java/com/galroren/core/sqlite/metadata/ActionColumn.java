/*
 * Maps a TEXT column holding the JSON from Action.toDb to an Action, decoding each cell through
 * Action.fromDb.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

/**
 * {@link Column} that returned value is an {@link Action}.
 */
public class ActionColumn extends Column<Action> {
    public ActionColumn(String name) {
        super(name, ColumnType.STRING);
    }

    public ActionColumn(String name, boolean isNullable) {
        super(name, ColumnType.STRING, isNullable);
    }

    /**
     * Unreadable JSON yields null here rather than an exception.
     */
    @Override
    public Action fromDb(Cursor c, int columnIndex) {
        return Action.fromDb(c.getString(columnIndex));
    }
}
