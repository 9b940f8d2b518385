/*
 * Queues outgoing message activity as rows in local pending tables, each with a fresh sync id, a
 * pending flag of true and the current time. That activity covers text messages, alerts, read
 * marks, question answers and ignores, and message actions and their ignores. Every public method
 * takes the SYNC_ROOT lock, opens the writable database, writes inside one transaction and closes
 * the database in a finally block. Alerts are rate-limited. sendAlert finds the newest alert to
 * the same receiver in both the message and pendingMessage tables, takes the later one, and queues
 * a new alert only when none exists or at least a day has passed.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.enums.MessageType;
import com.galroren.core.offline.update.ICanUpdateOfflineMessages;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.InsertBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.utils.Check;

import java.util.Date;

public class SQLiteUpdateOfflineMessages extends SQLiteBased implements ICanUpdateOfflineMessages
{
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day. The product is computed in int arithmetic, where
     * it fits, and then widened to long.
     */
    private static final long MINIMUM_ALERT_INTERVAL_MILLIS = 24 * 3600 * 1000; // in ms
    
    public SQLiteUpdateOfflineMessages(DbHelper dbHelper)
	{
		super(dbHelper);
	}

	@Override
	public void sendTextMessage(long receiverId, @NonNull String message)
	{
        // Null text is rejected before the lock or the database is touched.
        Check.Argument.isNotNull(message, "message");
        
		synchronized (SYNC_ROOT)
		{
			SQLiteDatabase db = getDbHelper().getWritableDatabase();
			
			try
			{
				db.beginTransaction();
				try
				{
					InsertBuilder
					.table(db, "pendingMessage")
					.set(Schema.PendingMessage.COL_SYNC_ID,    SQLiteUtils.generateSyncId())
					.set(Schema.PendingMessage.COL_IS_PENDING, true)
					.set(Schema.PendingMessage.COL_RECEIVER_ID,  receiverId)
                    .set(Schema.PendingMessage.COL_TYPE,       MessageType.TEXT)
                    .set(Schema.PendingMessage.COL_TEXT,       message)
                    .set(Schema.PendingMessage.COL_SEND_AT,    new Date())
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
    
    @Override
    public boolean sendAlert(long receiverId)
    {
        // The lookup and the insert share this lock and transaction. Two callers going through the
        // lock therefore cannot both see no recent alert and both queue one.
        synchronized (SYNC_ROOT)
        {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            
            try
			{
				db.beginTransaction();
				try
				{
                    // One timestamp serves both the interval check and the stored send time, so
                    // the queued row carries the moment that was checked.
                    Date now = new Date();
                    
                    boolean canSendAlert = canSendAlert(db, receiverId, now);
                    if (canSendAlert)
                    {
                        sendAlertImpl(db, receiverId, now);
                    }
                    
			        // The transaction is committed even when no alert was queued, since it held
			        // only reads then. The returned flag tells the caller whether an alert row was
			        // added.
			        db.setTransactionSuccessful();
                    return canSendAlert;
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
    
    /**
     * Alert rows carry no text, unlike sendTextMessage rows; only type ALERT and the send time
     * mark them. The caller must already hold the lock and an open transaction.
     */
    private void sendAlertImpl(@NonNull SQLiteDatabase db, long receiverId, @NonNull Date now)
    {
        Check.Argument.isNotNull(db,  "db");
        Check.Argument.isNotNull(now, "now");
        
        InsertBuilder
        .table(db, "pendingMessage")
        .set(Schema.PendingMessage.COL_SYNC_ID,    SQLiteUtils.generateSyncId())
        .set(Schema.PendingMessage.COL_IS_PENDING, true)
        .set(Schema.PendingMessage.COL_RECEIVER_ID,  receiverId)
        .set(Schema.PendingMessage.COL_TYPE,       MessageType.ALERT)
        .set(Schema.PendingMessage.COL_SEND_AT,    now)
        .insert();
    }
    
    /**
     * Example: a last alert at 10:00 the previous day and now 09:59 gives a gap of 86,340,000 ms,
     * below 86,400,000, so the result is false. At 10:00 the gap equals the limit and the result
     * is true. No earlier alert at all also gives true.
     */
    private boolean canSendAlert(@NonNull SQLiteDatabase db, long receiverId, Date now)
    {
        Check.Argument.isNotNull(db, "db");
        
        Date lastAlertDate = getLastAlertDate(db, receiverId);
        
        return lastAlertDate == null || (now.getTime() - lastAlertDate.getTime() >= MINIMUM_ALERT_INTERVAL_MILLIS);
    }
    
    private Date getLastAlertDate(@NonNull SQLiteDatabase db, long receiverId)
    {
        Check.Argument.isNotNull(db, "db");
        
        // Both tables are read because alerts queued by sendAlertImpl go into pendingMessage.
        // Checking message alone would miss them and allow a second alert within a day.
        Date lastNonPendingDate = getLastNonPendingAlertDate(db, receiverId);
        Date lastPendingDate    = getLastPendingAlertDate(db, receiverId);
                
        if (lastNonPendingDate == null)
        {
            return lastPendingDate;
        }
        // Returns the later of the two dates. When they are equal, before is false and the
        // non-pending date is returned, which is the same instant.
        if (lastPendingDate != null && lastNonPendingDate.before(lastPendingDate))
        {
            return lastPendingDate;
        }
                
        return lastNonPendingDate;
    }
    
    private Date getLastNonPendingAlertDate(@NonNull SQLiteDatabase db, long receiverId)
    {
        Check.Argument.isNotNull(db, "db");
        
        // Selects only the send time of ALERT rows for this receiver, newest first, with at most
        // one row.
        Cursor cursor = CursorBuilder
        .from(db, "message")
        .selectColumns(Schema.Message.COL_SEND_AT)
        .where(Schema.Message.COL_TYPE).equalsTo(MessageType.ALERT)
        .where(Schema.Message.COL_RECEIVER_ID).equalsTo(receiverId)
        .limit(1)
        .orderByDesc(Schema.Message.COL_SEND_AT)
        .query();
        try
        {
            // An empty result means no alert is recorded for this receiver in this table, and null
            // is returned.
            if (!cursor.moveToFirst())
            {
                return null;
            }
            // Index 0 is the only selected column.
            return Schema.Message.COL_SEND_AT.fromDb(cursor, 0);
        }
        finally
        {
            cursor.close();
        }
    }
    
    private Date getLastPendingAlertDate(@NonNull SQLiteDatabase db, long receiverId)
    {
        Check.Argument.isNotNull(db, "db");
        
        // Same query as getLastNonPendingAlertDate, but run against pendingMessage, whose rows
        // this class writes.
        Cursor cursor = CursorBuilder
        .from(db, "pendingMessage")
        .selectColumns(Schema.PendingMessage.COL_SEND_AT)
        .where(Schema.PendingMessage.COL_TYPE).equalsTo(MessageType.ALERT)
        .where(Schema.PendingMessage.COL_RECEIVER_ID).equalsTo(receiverId)
        .limit(1)
        .orderByDesc(Schema.PendingMessage.COL_SEND_AT)
        .query();
        try
        {
            if (!cursor.moveToFirst())
            {
                return null;
            }
            return Schema.PendingMessage.COL_SEND_AT.fromDb(cursor, 0);
        }
        finally
        {
            cursor.close();
        }
    }
    
    @Override
    public void markMessagesAsRead(long... messageIds)
    {
        // The id array is checked before the lock is taken.
        Check.Argument.isNotEmpty(messageIds, "messageIds");
        
        synchronized (SYNC_ROOT)
        {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            
            try
			{
				db.beginTransaction();
				try
				{
                    // Each id gets its own row with its own sync id and read time, and repeated
                    // ids give repeated rows. All inserts share one transaction, so a failure on
                    // any of them rolls back every row from this call.
                    for (long messageId : messageIds)
                    {
                        InsertBuilder
                        .table(db, "pendingReadMessage")
                        .set(Schema.PendingReadMessage.COL_SYNC_ID,    SQLiteUtils.generateSyncId())
                        .set(Schema.PendingReadMessage.COL_IS_PENDING, true)
                        .set(Schema.PendingReadMessage.COL_MESSAGE_ID, messageId)
                        .set(Schema.PendingReadMessage.COL_READ_AT,    new Date())
                        .insert();
                    }
                    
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
    public void answerMessageQuestion(long messageId, long questionId, long... propositionIds)
    {
        // The proposition ids are packed by SQLiteUtils.longsToDb into a single column value. One
        // answer is therefore one row, however many propositions are chosen.
        Check.Argument.isNotEmpty(propositionIds, "propositionIds");
        
        synchronized (SYNC_ROOT)
        {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            
            try
			{
				db.beginTransaction();
				try
				{
                    InsertBuilder
                    .table(db, "pendingMessageQuestionAnswer")
                    .set(Schema.PendingMessageQuestionAnswer.COL_SYNC_ID,         SQLiteUtils.generateSyncId())
                    .set(Schema.PendingMessageQuestionAnswer.COL_IS_PENDING,      true)
                    .set(Schema.PendingMessageQuestionAnswer.COL_MESSAGE_ID,      messageId)
                    .set(Schema.PendingMessageQuestionAnswer.COL_QUESTION_ID,     questionId)
                    .set(Schema.PendingMessageQuestionAnswer.COL_PROPOSITION_IDS, SQLiteUtils.longsToDb(propositionIds))
                    .set(Schema.PendingMessageQuestionAnswer.COL_ANSWER_AT,       new Date())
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
    
    @Override
    public void ignoreMessageQuestion(long messageId, long questionId)
    {
        synchronized (SYNC_ROOT)
        {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            
            try
			{
				db.beginTransaction();
				try
				{
                    // Unlike answerMessageQuestion, no proposition list is taken. The ignore is
                    // recorded in its own table, keyed by message id and question id.
                    InsertBuilder
                    .table(db, "pendingMessageQuestionIgnore")
                    .set(Schema.PendingMessageQuestionIgnore.COL_SYNC_ID,      SQLiteUtils.generateSyncId())
                    .set(Schema.PendingMessageQuestionIgnore.COL_IS_PENDING,   true)
                    .set(Schema.PendingMessageQuestionIgnore.COL_MESSAGE_ID,   messageId)
                    .set(Schema.PendingMessageQuestionIgnore.COL_QUESTION_ID,  questionId)
                    .set(Schema.PendingMessageQuestionIgnore.COL_IGNORE_AT,    new Date())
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
    
    @Override
    public void actionMessageAction(long messageId, long actionId)
    {
        synchronized (SYNC_ROOT)
        {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            
            try
			{
				db.beginTransaction();
				try
				{
                    // ignoreMessageAction writes the same columns to a separate table, so the
                    // table alone tells an action taken apart from an action ignored.
                    InsertBuilder
                    .table(db, "pendingMessageActionAction")
                    .set(Schema.PendingMessageActionAction.COL_SYNC_ID,     SQLiteUtils.generateSyncId())
                    .set(Schema.PendingMessageActionAction.COL_IS_PENDING,  true)
                    .set(Schema.PendingMessageActionAction.COL_MESSAGE_ID,  messageId)
                    .set(Schema.PendingMessageActionAction.COL_ACTION_ID,   actionId)
                    .set(Schema.PendingMessageActionAction.COL_ACTION_AT,   new Date())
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
    
    @Override
    public void ignoreMessageAction(long messageId, long actionId)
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
                    .table(db, "pendingMessageActionIgnore")
                    .set(Schema.PendingMessageActionIgnore.COL_SYNC_ID,      SQLiteUtils.generateSyncId())
                    .set(Schema.PendingMessageActionIgnore.COL_IS_PENDING,   true)
                    .set(Schema.PendingMessageActionIgnore.COL_MESSAGE_ID,   messageId)
                    .set(Schema.PendingMessageActionIgnore.COL_ACTION_ID,    actionId)
                    .set(Schema.PendingMessageActionIgnore.COL_IGNORE_AT,    new Date())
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
