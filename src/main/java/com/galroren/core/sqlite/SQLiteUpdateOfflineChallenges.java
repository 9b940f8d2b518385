/*
 * Queues a user's answer to a challenge while offline, by inserting a pending refuse or accept row
 * for the sync to process later. Each call runs under the SYNC_ROOT lock in its own transaction on
 * a freshly opened writable database.
 */
package com.galroren.core.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.offline.update.ICanUpdateOfflineChallenges;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.InsertBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;

public class SQLiteUpdateOfflineChallenges extends SQLiteBased implements ICanUpdateOfflineChallenges {

    public SQLiteUpdateOfflineChallenges(final DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * The challenge id is not checked, and no existing row is looked up first. Refusing the same
     * challenge twice queues two rows.
     */
    @Override
    public void refuseChallenge(final long challengeId) {

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();

                try {
                    InsertBuilder.table(db, "pendingChallengeRefuse")
                        .set(Schema.PendingChallengeRefuse.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingChallengeRefuse.COL_IS_PENDING, true)
                        .set(Schema.PendingChallengeRefuse.COL_CHALLENGE_ID, challengeId)
                        .insert();

                    // Marks the transaction to be committed; if the insert throws, this is skipped
                    // and endTransaction rolls it back.
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
            finally {
                db.close();
            }
        }
    }

    /**
     * Mirrors refuseChallenge but writes to the accept table. No check stops both an accept and a
     * refuse being queued for one id.
     */
    @Override
    public void acceptChallenge(final long challengeId) {

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();

                try {
                    InsertBuilder.table(db, "pendingChallengeAccept")
                        .set(Schema.PendingChallengeAccept.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingChallengeAccept.COL_IS_PENDING, true)
                        .set(Schema.PendingChallengeAccept.COL_CHALLENGE_ID, challengeId)
                        .insert();

                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
            finally {
                db.close();
            }
        }
    }

}
