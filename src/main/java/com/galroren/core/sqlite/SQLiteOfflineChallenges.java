/*
 * Serves challenges from the local SQLite database. Each public method holds the SYNC_ROOT lock,
 * opens a readable database and returns null when no profile is signed in. It then queries through
 * CursorBuilder and closes the cursor and the database in finally blocks. getCurrentChallenge
 * prefers the last pending challenge change from SQLiteSyncOffline over the challenge columns of
 * the current user row. getChallenge looks up one challenge by id, and getChallenges lists those
 * with a given status.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.offline.challenges.Challenge;
import com.galroren.core.offline.challenges.IProvideOfflineChallenges;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.sync.offline.PendingChallengeChange;

import java.util.ArrayList;
import java.util.List;

public class SQLiteOfflineChallenges extends SQLiteBased implements IProvideOfflineChallenges {
    public SQLiteOfflineChallenges(DbHelper dbHelper)
    {
        super(dbHelper);
    }

    /**
     * Checks pending changes first, then the user row. Returns null when signed out, when no user
     * row is current, or when that row's challenge id is null.
     */
    @Override
    public Challenge getCurrentChallenge() {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                if (!SQLiteOfflineProfile.isSignedIn(db)) {
                    return null;
                }

                // Only the final element of the list is used. For example, with three pending
                // changes, the one at index 2 supplies every field of the returned Challenge and
                // the others are ignored. A null or empty list falls through to the user table.
                List<PendingChallengeChange> pendingChallengeChanges = SQLiteSyncOffline.getAllChallengeChanges(db);
                if (pendingChallengeChanges != null && pendingChallengeChanges.size() != 0) {
                    PendingChallengeChange pendingChallengeChange = pendingChallengeChanges.get(pendingChallengeChanges.size() - 1);
                    return new Challenge(
                            pendingChallengeChange.getId(),
                            pendingChallengeChange.getType(),
                            pendingChallengeChange.getCategory(),
                            pendingChallengeChange.getStatus(),
                            pendingChallengeChange.getDisplayName(),
                            pendingChallengeChange.getDescription(),
                            pendingChallengeChange.getPoints());
                }

                // The current challenge lives in columns of the current user row. Columns 0 and 1
                // are also selected, so the challenge fields start at index 2 and every fromDb
                // index below is offset by that.
                Cursor c = CursorBuilder
                        .from(db, "user")
                        .selectColumns(
                                Schema.User.COL_TOTAL_POINTS,
                                Schema.User.COL_COACH,
                                Schema.User.COL_CHALLENGE_ID,
                                Schema.User.COL_CHALLENGE_TYPE,
                                Schema.User.COL_CHALLENGE_CATEGORY,
                                Schema.User.COL_CHALLENGE_STATUS,
                                Schema.User.COL_CHALLENGE_DISPLAY_NAME,
                                Schema.User.COL_CHALLENGE_DESCRIPTION,
                                Schema.User.COL_CHALLENGE_POINTS)
                        .where(Schema.User.COL_IS_CURRENT).equalsTo(true)
                        .query();
                try {
                    // With no current user row, no challenge can be derived.
                    if (!c.moveToFirst()) {
                        return null;
                    }

                    // A null challenge id means the user has no assigned challenge. The other
                    // challenge columns are then not read, and the method ends at the final return
                    // null.
                    if (!c.isNull(2)) {
                        // Type, category and status are stored as codes and converted by the
                        // SQLiteUtils helpers; name, description and points are read as stored.
                        return new Challenge(
                                Schema.User.COL_CHALLENGE_ID.fromDb(c, 2),
                                SQLiteUtils.challengeTypeFromDb(Schema.User.COL_CHALLENGE_TYPE.fromDb(c, 3)),
                                SQLiteUtils.challengeCategoryTypeFromDb(Schema.User.COL_CHALLENGE_CATEGORY.fromDb(c, 4)),
                                SQLiteUtils.challengeStatusFromDb(Schema.User.COL_CHALLENGE_STATUS.fromDb(c, 5)),
                                Schema.User.COL_CHALLENGE_DISPLAY_NAME.fromDb(c, 6),
                                Schema.User.COL_CHALLENGE_DESCRIPTION.fromDb(c, 7),
                                Schema.User.COL_CHALLENGE_POINTS.fromDb(c, 8));
                    }
                } finally {
                    // The cursor is closed before the outer finally closes the database, whether
                    // or not a Challenge was returned.
                    c.close();
                }

                return null;
            } finally {
                db.close();
            }
        }
    }

    /**
     * Looks up the challenge by id in the challenge table. If several rows match, only the first
     * is mapped; no match gives null.
     */
    @Override
    public Challenge getChallenge(long challengeId) {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                if (!SQLiteOfflineProfile.isSignedIn(db)) {
                    return null;
                }

                // The indexes 0 to 6 passed to fromDb below follow this selectColumns order.
                Cursor c = CursorBuilder
                        .from(db, "challenge")
                        .selectColumns(
                                Schema.Challenge.COL_CHALLENGE_ID,
                                Schema.Challenge.COL_TYPE,
                                Schema.Challenge.COL_CATEGORY,
                                Schema.Challenge.COL_STATUS,
                                Schema.Challenge.COL_DISPLAY_NAME,
                                Schema.Challenge.COL_DESCRIPTION,
                                Schema.Challenge.COL_POINTS)
                        .where(Schema.Challenge.COL_CHALLENGE_ID).equalsTo(challengeId)
                        .query();
                try {
                    if (c.moveToFirst()) {
                        return new Challenge(
                                Schema.Challenge.COL_CHALLENGE_ID.fromDb(c, 0),
                                SQLiteUtils.challengeTypeFromDb(Schema.Challenge.COL_TYPE.fromDb(c, 1)),
                                SQLiteUtils.challengeCategoryTypeFromDb(Schema.Challenge.COL_CATEGORY.fromDb(c, 2)),
                                SQLiteUtils.challengeStatusFromDb(Schema.Challenge.COL_STATUS.fromDb(c, 3)),
                                Schema.Challenge.COL_DISPLAY_NAME.fromDb(c, 4),
                                Schema.Challenge.COL_DESCRIPTION.fromDb(c, 5),
                                Schema.Challenge.COL_POINTS.fromDb(c, 6));
                    }

                    return null;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns null only when signed out, and an empty list when no row has the requested status,
     * so callers see both cases.
     */
    @Override
    public List<Challenge> getChallenges(@NonNull ChallengeStatus status) {
        List<Challenge> challenges = new ArrayList<>();
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                if (!SQLiteOfflineProfile.isSignedIn(db)) {
                    return null;
                }

                // The status column is compared with status.getOfflineCode(). A null status fails
                // on that call before the query runs, and the finally block still closes the
                // database.
                Cursor c = CursorBuilder
                        .from(db, "challenge")
                        .selectColumns(
                                Schema.Challenge.COL_CHALLENGE_ID,
                                Schema.Challenge.COL_TYPE,
                                Schema.Challenge.COL_CATEGORY,
                                Schema.Challenge.COL_STATUS,
                                Schema.Challenge.COL_DISPLAY_NAME,
                                Schema.Challenge.COL_DESCRIPTION,
                                Schema.Challenge.COL_POINTS)
                        .where(Schema.Challenge.COL_STATUS).equalsTo(status.getOfflineCode())
                        .query();
                try {
                    // moveToFirst guards the do-while, so an empty result adds nothing. Each pass
                    // maps the current row, and moveToNext ends the loop after the last row. Rows
                    // are added in the order the query returns them, since no ordering is
                    // requested here.
                    if (c.moveToFirst()) {
                        do {
                            challenges.add(new Challenge(
                                    Schema.Challenge.COL_CHALLENGE_ID.fromDb(c, 0),
                                    SQLiteUtils.challengeTypeFromDb(Schema.Challenge.COL_TYPE.fromDb(c,1)),
                                    SQLiteUtils.challengeCategoryTypeFromDb(Schema.Challenge.COL_CATEGORY.fromDb(c, 2)),
                                    SQLiteUtils.challengeStatusFromDb(Schema.Challenge.COL_STATUS.fromDb(c, 3)),
                                    Schema.Challenge.COL_DISPLAY_NAME.fromDb(c, 4),
                                    Schema.Challenge.COL_DESCRIPTION.fromDb(c, 5),
                                    Schema.Challenge.COL_POINTS.fromDb(c, 6)));
                        } while (c.moveToNext());
                    }

                    return challenges;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }
}
