/*
 * Records cheer, uncheer and comment actions on events as rows in local pending tables, each
 * marked pending with a fresh sync id and the current time. Cheer and uncheer share one private
 * writer and differ only in the stored flag. Each write takes the SYNC_ROOT lock, opens the
 * writable database, inserts one row inside a transaction and closes the database in a finally
 * block.
 */
package com.galroren.core.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.offline.update.ICanUpdateOfflineEvents;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.InsertBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.utils.Check;

import java.util.Date;

public class SQLiteUpdateOfflineEvents extends SQLiteBased implements ICanUpdateOfflineEvents
{
	public SQLiteUpdateOfflineEvents(DbHelper dbHelper)
	{
		super(dbHelper);
	}
	
	@Override
	public void cheerEvent(long eventId)
	{
		cheerEvent(eventId, true);
	}
	
	@Override
	public void uncheerEvent(long eventId)
	{
		cheerEvent(eventId, false);
	}
	
	/**
	 * An uncheer is stored as its own row with isCheer false. No earlier cheer row is removed, so
	 * both actions stay queued side by side.
	 */
	private void cheerEvent(long eventId, boolean isCheer)
	{
		synchronized (SYNC_ROOT)
		{
			SQLiteDatabase db = getDbHelper().getWritableDatabase();
			
			try
			{
				db.beginTransaction();
				try
				{
					InsertBuilder
					.table(db, "pendingEventCheer")
					.set(Schema.PendingEventCheer.COL_SYNC_ID,   SQLiteUtils.generateSyncId())
					.set(Schema.PendingEventCheer.COL_IS_PENDING, true)
					.set(Schema.PendingEventCheer.COL_EVENT_ID,   eventId)
					.set(Schema.PendingEventCheer.COL_CHEER_AT,   new Date())
					.set(Schema.PendingEventCheer.COL_IS_CHEER,   isCheer)
					.insert();
			
					// Success is marked only after the insert returns. If the insert throws,
					// endTransaction rolls back and no partial row is kept.
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
			finally
			{
				db.close();
			}
		}
	}
	
	@Override
	public void commentEvent(long eventId, @NonNull String comment)
	{
		// Null text is rejected before the lock is taken or the database is opened.
		Check.Argument.isNotNull(comment, "comment");
		
		synchronized (SYNC_ROOT)
		{
			SQLiteDatabase db = getDbHelper().getWritableDatabase();
			
			try
			{
				db.beginTransaction();
				try
				{
					InsertBuilder
					.table(db, "pendingEventComment")
					.set(Schema.PendingEventComment.COL_SYNC_ID,    SQLiteUtils.generateSyncId())
					.set(Schema.PendingEventComment.COL_IS_PENDING, true)
					.set(Schema.PendingEventComment.COL_EVENT_ID,   eventId)
					.set(Schema.PendingEventComment.COL_COMMENT_AT, new Date())
					.set(Schema.PendingEventComment.COL_TEXT,       comment)
					.insert();
			
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
			finally
			{
				db.close();
			}
		}
	}
}
