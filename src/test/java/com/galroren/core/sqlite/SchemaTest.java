package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.InsertBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The offline store's schema is created as the app creates it, and a row written by InsertBuilder
 * is read back by CursorBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

    @Test
    public void createsEveryTableAndReadsBackARow() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String sql : Schema.SQL_CREATES) {
            db.execSQL(sql);
        }
        for (String table : Schema.TABLE_NAMES) {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
            assertTrue(table, c.moveToFirst());
            c.close();
        }

        InsertBuilder.table(db, Schema.User.TABLE_NAME)
                .set(Schema.User.COL_USER_ID, 7L)
                .set(Schema.User.COL_IS_CURRENT, true)
                .set(Schema.User.COL_EMAIL, "a@b.example")
                .insert();
        Cursor c = CursorBuilder.from(db, Schema.User.TABLE_NAME)
                .selectColumns(Schema.User.COL_EMAIL)
                .where(Schema.User.COL_USER_ID).equalsTo(7L)
                .query();
        assertTrue(c.moveToFirst());
        assertEquals("a@b.example", c.getString(0));
        c.close();
    }
}
