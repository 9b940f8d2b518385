/*
 * Records watcher invitations, and deletions of watchers or invitations, as new rows in local
 * SQLite tables, each marked pending and stamped with a fresh sync id and the current time. The
 * three invite methods share one pattern. Under the SYNC_ROOT lock they open a writable database,
 * start a transaction and read the invitation exclusions. They reject a target that is already
 * accepted or already invited, then take an id from the sequence and insert the row. The four
 * delete methods skip the exclusion check and only insert a pending delete row keyed by the given
 * id. Every method commits, ends the transaction and closes the database before leaving the lock.
 */
package com.galroren.core.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.exceptions.WatcherAlreadyExistsException;
import com.galroren.core.exceptions.WatcherAlreadyInvitedException;
import com.galroren.core.offline.update.ICanUpdateOfflineWatchers;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.InsertBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.utils.Check;

import java.util.Date;

public class SQLiteUpdateOfflineWatchers extends SQLiteBased implements ICanUpdateOfflineWatchers {
    // region Constructor

    public SQLiteUpdateOfflineWatchers(DbHelper dbHelper) {
        // Each public method gets its database through getDbHelper() on every call rather than
        // keeping one open between calls.
        super(dbHelper);
    }

    // endregion

    // region Public Methods

    @Override
    public void inviteCommunityUser(long userId) throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException {
        // The lock is held for the whole read, check and insert sequence, so two callers using
        // SYNC_ROOT cannot both pass the exclusion check for the same user and insert duplicate
        // invitations.
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                // Nothing is committed until setTransactionSuccessful, so a thrown exclusion
                // exception or a failed insert makes endTransaction roll back and leaves no
                // partial row.
                db.beginTransaction();
                try {
                    // Exclusions are read inside the transaction, so the check sees the same state
                    // that the insert will commit against.
                    SQLiteOfflineWatchers.InvitationExclusions exclusions = SQLiteOfflineWatchers.getInvitationExclusions(db);
                    // Acceptance is tested before invitation, so a user who is both accepted and
                    // still invited gets WatcherAlreadyExistsException, not
                    // WatcherAlreadyInvitedException.
                    if (exclusions.isUserAccepted(userId)) {
                        throw new WatcherAlreadyExistsException(SQLiteInitializer.getContext());
                    }
                    if (exclusions.isUserInvited(userId)) {
                        throw new WatcherAlreadyInvitedException(SQLiteInitializer.getContext());
                    }
                    // The id is drawn only after both checks pass, so a rejected call never
                    // reaches generateIdFromSequence.
                    long id = generateIdFromSequence(db);
                    // The row is inserted with IS_PENDING set to true and a new sync id, and
                    // INVITE_AT is the device time when the call ran.
                    InsertBuilder.table(db, "pendingWatcherUserInvitation")
                            .set(Schema.PendingWatcherUserInvitation.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                            .set(Schema.PendingWatcherUserInvitation.COL_IS_PENDING, true)
                            .set(Schema.PendingWatcherContactInvitation.COL_INVITATION_ID, id)
                            .set(Schema.PendingWatcherUserInvitation.COL_WATCHER_ID, userId)
                            .set(Schema.PendingWatcherUserInvitation.COL_INVITE_AT, new Date())
                            .insert();
                    // Marking success must be the last step in the try, because anything thrown
                    // after it would still be committed by endTransaction.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                // Closing in the outer finally releases the database even when beginTransaction,
                // the checks or the insert throw. Exclusion exceptions reach the caller only after
                // both finally blocks have run.
                db.close();
            }
        }
    }

    @Override
    public void inviteEmailUser(@NonNull String email) throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException {
        // The null check runs before the lock is taken and before any database is opened.
        Check.Argument.isNotNull(email, "email");
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    SQLiteOfflineWatchers.InvitationExclusions exclusions = SQLiteOfflineWatchers.getInvitationExclusions(db);
                    // The same accepted-before-invited order as in inviteCommunityUser decides
                    // which exception an email that matches both gets.
                    if (exclusions.isEmailAccepted(email)) {
                        throw new WatcherAlreadyExistsException(SQLiteInitializer.getContext());
                    }
                    if (exclusions.isEmailInvited(email)) {
                        throw new WatcherAlreadyInvitedException(SQLiteInitializer.getContext());
                    }
                    // As with user invitations, the invitation id is taken only after both checks
                    // succeed, and it is stored with the email and the timestamp.
                    long id = generateIdFromSequence(db);
                    InsertBuilder.table(db, "pendingWatcherEmailInvitation")
                            .set(Schema.PendingWatcherEmailInvitation.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                            .set(Schema.PendingWatcherEmailInvitation.COL_IS_PENDING, true)
                            .set(Schema.PendingWatcherContactInvitation.COL_INVITATION_ID, id)
                            .set(Schema.PendingWatcherEmailInvitation.COL_WATCHER_EMAIL, email)
                            .set(Schema.PendingWatcherEmailInvitation.COL_INVITE_AT, new Date())
                            .insert();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
        }
    }

    @Override
    public void inviteContactUser(@NonNull String contactId, @NonNull String displayName, @NonNull String phoneNumber, @NonNull String deviceId) throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException {
        // These argument checks run outside the lock, so a bad argument fails without waiting on
        // other database work.
        Check.Argument.isNotNull(contactId, "contactId");
        Check.Argument.isNotNull(displayName, "displayName");
        Check.Argument.isNotNull(deviceId, "deviceId");
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    SQLiteOfflineWatchers.InvitationExclusions exclusions = SQLiteOfflineWatchers.getInvitationExclusions(db);
                    // Exclusion is keyed on contactId alone, so a second invite for the same
                    // contact is refused even with a different displayName, phoneNumber or
                    // deviceId.
                    if (exclusions.isContactAccepted(contactId)) {
                        throw new WatcherAlreadyExistsException(SQLiteInitializer.getContext());
                    }
                    if (exclusions.isContactInvited(contactId)) {
                        throw new WatcherAlreadyInvitedException(SQLiteInitializer.getContext());
                    }
                    long id = generateIdFromSequence(db);
                    // Besides the shared invitation fields, the contact row stores the display
                    // name, phone number and device id, so the pending record carries all the
                    // contact details the caller passed.
                    InsertBuilder.table(db, "pendingWatcherContactInvitation")
                            .set(Schema.PendingWatcherContactInvitation.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                            .set(Schema.PendingWatcherContactInvitation.COL_IS_PENDING, true)
                            .set(Schema.PendingWatcherContactInvitation.COL_INVITATION_ID, id)
                            .set(Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_ID, contactId)
                            .set(Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_DISPLAY_NAME, displayName)
                            .set(Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_PHONE_NUMBER, phoneNumber)
                            .set(Schema.PendingWatcherContactInvitation.COL_DEVICE_ID, deviceId)
                            .set(Schema.PendingWatcherContactInvitation.COL_INVITE_AT, new Date())
                            .insert();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
        }
    }

    @Override
    public void deleteWatcher(long relationId) {
        // No exclusion check runs here. Each call inserts another pending delete row for
        // relationId, and nothing confirms that the relation exists.
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    // The deletion is recorded as a pending request rather than by removing any
                    // watcher row, and DELETE_AT is stamped at call time.
                    InsertBuilder.table(db, "pendingWatcherDelete")
                            .set(Schema.PendingWatcherDelete.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                            .set(Schema.PendingWatcherDelete.COL_IS_PENDING, true)
                            .set(Schema.PendingWatcherDelete.COL_RELATION_ID, relationId)
                            .set(Schema.PendingWatcherDelete.COL_DELETE_AT, new Date())
                            .insert();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
        }
    }

    @Override
    public void deleteEmailInvitation(long invitationId) {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    // Email invitation deletions go to their own table keyed by invitationId, and
                    // the id is not checked against existing invitations here.
                    InsertBuilder.table(db, "pendingEmailInvitationDelete")
                            .set(Schema.PendingEmailInvitationDelete.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                            .set(Schema.PendingEmailInvitationDelete.COL_IS_PENDING, true)
                            .set(Schema.PendingEmailInvitationDelete.COL_INVITATION_ID, invitationId)
                            .set(Schema.PendingEmailInvitationDelete.COL_DELETE_AT, new Date())
                            .insert();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
        }
    }

    @Override
    public void deleteContactInvitation(long invitationId) {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    // This follows the same pending-delete pattern as deleteEmailInvitation,
                    // written to the contact-invitation delete table instead.
                    InsertBuilder.table(db, "pendingContactInvitationDelete")
                            .set(Schema.PendingContactInvitationDelete.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                            .set(Schema.PendingContactInvitationDelete.COL_IS_PENDING, true)
                            .set(Schema.PendingContactInvitationDelete.COL_INVITATION_ID, invitationId)
                            .set(Schema.PendingContactInvitationDelete.COL_DELETE_AT, new Date())
                            .insert();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
        }
    }

    @Override
    public void deleteUserInvitation(long invitationId) {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    // There is one pending-delete table per invitation kind, and each row carries
                    // the invitation id and the deletion time.
                    InsertBuilder.table(db, "pendingUserInvitationDelete")
                            .set(Schema.PendingUserInvitationDelete.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                            .set(Schema.PendingUserInvitationDelete.COL_IS_PENDING, true)
                            .set(Schema.PendingUserInvitationDelete.COL_INVITATION_ID, invitationId)
                            .set(Schema.PendingUserInvitationDelete.COL_DELETE_AT, new Date())
                            .insert();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                // As in every method, close runs after endTransaction, so the transaction is
                // finished before the connection is released.
                db.close();
            }
        }
    }

    // endregion
}
