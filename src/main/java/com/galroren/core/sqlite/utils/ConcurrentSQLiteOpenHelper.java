package com.galroren.core.sqlite.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galroren.core.utils.Check;

/**
 * Hands out handles on one SQLite database to several users at once. Every user takes a handle
 * with getWritableDatabase or getReadableDatabase and gives it back with SQLiteDatabase.close().
 * Each handle holds one reference on the database, so a close releases only that handle: the real
 * database is closed when the last open handle is released, and the next get opens it again. A
 * handle taken while another is open (for example by a nested call) therefore never closes the
 * database under the first one.
 *
 * Wraps an SQLiteOpenHelper rather than extending it, so that subclasses implement onCreate and
 * onUpgrade as protected methods and only these get methods are public.
 */
public abstract class ConcurrentSQLiteOpenHelper
{
    private final OpenHelper mOpenHelper;

    /**
     * The database handed out last. A database different from it, returned by the wrapped helper,
     * has just been opened and carries the reference the opening took.
     */
    private SQLiteDatabase mDatabase;

    protected ConcurrentSQLiteOpenHelper(Context context, String name, int version)
    {
        Check.Argument.isNotNull(context, "context");
        Check.Argument.isNotNull(name, "name");

        mOpenHelper = new OpenHelper(context, name, version);
        mDatabase = null;
    }

    /**
     * Returns a handle on the database, opened for writing. The caller must close it.
     */
    public SQLiteDatabase getWritableDatabase()
    {
        return acquireDatabase(true);
    }

    /**
     * Returns a handle on the database. As with SQLiteOpenHelper, it is opened for writing unless
     * only a read-only open succeeds. The caller must close it.
     */
    public SQLiteDatabase getReadableDatabase()
    {
        return acquireDatabase(false);
    }

    /**
     * Creates the tables of a new database.
     */
    protected abstract void onCreate(SQLiteDatabase db);

    /**
     * Moves a database from oldVersion to newVersion. A downgrade comes here too, with oldVersion
     * greater than newVersion.
     */
    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * One handle is one reference on the database. A database just opened by the wrapped helper
     * already holds one reference, which becomes the handle; an open one gets one more.
     */
    private synchronized SQLiteDatabase acquireDatabase(boolean writable)
    {
        while (true)
        {
            SQLiteDatabase db = writable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();

            if (db != mDatabase)
            {
                mDatabase = db;
                return db;
            }

            try
            {
                db.acquireReference();
                return db;
            }
            catch (IllegalStateException exception)
            {
                // Another thread released the last handle after the wrapped helper found the
                // database open. Its close is under way, and once it is done the wrapped helper
                // opens the database again.
                Thread.yield();
            }
        }
    }

    /**
     * The wrapped helper, passing creation and upgrades to the outer class.
     */
    private final class OpenHelper extends SQLiteOpenHelper
    {
        OpenHelper(Context context, String name, int version)
        {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            ConcurrentSQLiteOpenHelper.this.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            ConcurrentSQLiteOpenHelper.this.onUpgrade(db, oldVersion, newVersion);
        }

        /**
         * SQLiteOpenHelper refuses a downgrade by default; the subclass's onUpgrade decides
         * instead.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            ConcurrentSQLiteOpenHelper.this.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
