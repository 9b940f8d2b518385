/*
 * Records local edits to the signed-in user's profile in SQLite. Six of the eight methods append a
 * row to a pending-change table, tagged with a fresh sync id, a pending flag and the current time.
 * The tutorial methods clear the session user's missing-tutorial flag. The avatar method writes
 * straight to the current user row. Every method takes the SYNC_ROOT lock, opens a writable
 * database and does its writes in one transaction. In all cases, whether the writes commit or
 * fail, it then ends the transaction and closes the database.
 */
package com.galroren.core.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.SessionToken;
import com.galroren.core.enums.TargetType;
import com.galroren.core.offline.Money;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.offline.update.ICanUpdateOfflineProfile;
import com.galroren.core.sqlite.metadata.Schema.MissingTutorial;
import com.galroren.core.sqlite.metadata.Schema.PendingAccountChange;
import com.galroren.core.sqlite.metadata.Schema.PendingChallengeChange;
import com.galroren.core.sqlite.metadata.Schema.PendingLiquidStrengthChange;
import com.galroren.core.sqlite.metadata.Schema.PendingSmokingProfileChange;
import com.galroren.core.sqlite.metadata.Schema.PendingTargetChange;
import com.galroren.core.sqlite.metadata.Schema.PendingTutorialPointsChange;
import com.galroren.core.sqlite.metadata.Schema.User;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.InsertBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.sqlite.utils.UpdateBuilder;
import com.galroren.core.sync.online.OnlineAccountInfo;
import com.galroren.core.sync.online.OnlineChallenge;
import com.galroren.core.sync.online.OnlineTutorialChallenge;
import com.galroren.core.utils.Check;

import java.util.Date;

/**
 * Implements ICanUpdateOfflineProfile on top of SQLiteBased and declares no fields, so all state
 * lives in the database reached through the inherited helper.
 */
public class SQLiteUpdateOfflineProfile extends SQLiteBased implements ICanUpdateOfflineProfile {

    /**
     * The helper is handed to the base class, and every method below reaches the database only
     * through getDbHelper().
     */
    public SQLiteUpdateOfflineProfile(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void markTutorialAsShown(@NonNull OnlineTutorialChallenge tutorialChallenge) {
        // The argument is checked before the lock is taken or the database opened, so a null
        // challenge fails without touching storage.
        Check.Argument.isNotNull(tutorialChallenge, "tutorialChallenge");

        // The lock is held across the whole open, write and close sequence, so another call locked
        // on the same object cannot open or close the database in the middle of this one.
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            // If beginTransaction throws, the outer finally further down is never entered, so the
            // database is closed here before the exception is passed on.
            try {
                db.beginTransaction();
            } catch (Throwable e) {
                db.close();
                throw e;
            }

            try {
                // The session token is read through the same open database, and its user id picks
                // the missingTutorial row to clear below.
                final SessionToken sessionToken = SQLiteOfflineProfile.getSessionToken(db);

                // A new pending row is always inserted, never merged, so showing the same tutorial
                // twice leaves two point rows, each with its own sync id.
                InsertBuilder.table(db, "pendingTutorialPointsChange")
                        .set(PendingTutorialPointsChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(PendingTutorialPointsChange.COL_IS_PENDING, true)

                        .set(PendingTutorialPointsChange.COL_CHALLENGE_ID, tutorialChallenge.getId())
                        .set(PendingTutorialPointsChange.COL_CHANGE_AT, new Date())
                        .set(PendingTutorialPointsChange.COL_POINTS, tutorialChallenge.getPoints())
                        .insert();

                // The insert above and this flag update share one transaction, so either both are
                // kept or neither is.
                UpdateBuilder.table(db, "missingTutorial")
                        .set(MissingTutorial.COL_MISSING, false)
                        .where(MissingTutorial.COL_USER_ID).equalsTo(sessionToken.getUserId())
                        .update();

                // Commit happens only if control reaches this line; any exception from the insert
                // or update skips it, and endTransaction then rolls both writes back.
                db.setTransactionSuccessful();
            } finally {
                // The nested try makes db.close() run even when endTransaction itself throws.
                try {
                    db.endTransaction();
                } finally {
                    db.close();
                }
            }
        }
    }

    @Override
    public void markTutorialAsDismissed() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {
                db.beginTransaction();
            } catch (Throwable e) {
                db.close();
                throw e;
            }

            try {
                final SessionToken sessionToken = SQLiteOfflineProfile.getSessionToken(db);

                UpdateBuilder.table(db, "missingTutorial")
                        .set(MissingTutorial.COL_MISSING, false)
                        .where(MissingTutorial.COL_USER_ID).equalsTo(sessionToken.getUserId())
                        .update();

                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } finally {
                    db.close();
                }
            }
        }
    }

    @Override
    public void setNewCurrentChallenge(OnlineChallenge challenge) {
        // The challenge must be non-null; everything else about it is copied as given.
        Check.Argument.isNotNull(challenge, "challenge");

        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {
                db.beginTransaction();
            } catch (Throwable e) {
                db.close();
                throw e;
            }

            try {
                // Takes a snapshot of the challenge's id, type, category, status, texts and points
                // at the time of the call. Later changes to the object are not reflected in the
                // stored row.
                InsertBuilder.table(db, "pendingChallengeChange")
                        .set(PendingChallengeChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(PendingChallengeChange.COL_IS_PENDING, true)

                        .set(PendingChallengeChange.COL_CHALLENGE_ID, challenge.getId())
                        .set(PendingChallengeChange.COL_CHANGE_AT, new Date())
                        .set(PendingChallengeChange.COL_TYPE, challenge.getType())
                        .set(PendingChallengeChange.COL_CATEGORY, challenge.getCategory())
                        .set(PendingChallengeChange.COL_STATUS, challenge.getStatus())
                        .set(PendingChallengeChange.COL_DISPLAY_NAME, challenge.getDisplayName())
                        .set(PendingChallengeChange.COL_DESCRIPTION, challenge.getDescription())
                        .set(PendingChallengeChange.COL_POINTS, challenge.getPoints())
                        .insert();

                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } finally {
                    db.close();
                }
            }
        }
    }

    @Override
    public void setNewTarget(@NonNull TargetType type, int value) {
        Check.Argument.isNotNull(type, "type");
        // Only negative targets are refused by this check; a value of 0 passes and is stored
        // as-is.
        Check.Argument.isNotNegative(value, "value");

        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {
                db.beginTransaction();
            } catch (Throwable e) {
                db.close();
                throw e;
            }

            try {
                // Each call appends a row rather than replacing an earlier target. Setting a
                // target to 10 and then 5 leaves two pending rows, told apart by their sync ids
                // and change times.
                InsertBuilder.table(db, "pendingTargetChange")
                        .set(PendingTargetChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(PendingTargetChange.COL_IS_PENDING, true)

                        .set(PendingTargetChange.COL_CHANGE_AT, new Date())
                        .set(PendingTargetChange.COL_TARGET_TYPE, type)
                        .set(PendingTargetChange.COL_TARGET_VALUE, value)
                        .insert();

                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } finally {
                    db.close();
                }
            }
        }
    }

    @Override
    public void setAccount(@NonNull OnlineAccountInfo accountInfo) {
        // The argument itself must be non-null; its individual fields are written as given, with
        // no checks here.
        Check.Argument.isNotNull(accountInfo, "accountInfo");

        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {
                db.beginTransaction();
            } catch (Throwable e) {
                db.close();
                throw e;
            }

            try {
                // Copies username, avatar URL, birth date, coach, email and gender from the
                // account info into one pending row.
                InsertBuilder.table(db, "pendingAccountChange")
                        .set(PendingAccountChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(PendingAccountChange.COL_IS_PENDING, true)

                        .set(PendingAccountChange.COL_CHANGE_AT, new Date())
                        .set(PendingAccountChange.COL_USERNAME, accountInfo.getUsername())
                        .set(PendingAccountChange.COL_AVATAR_URL, accountInfo.getAvatarUrl())
                        .set(PendingAccountChange.COL_BIRTH_DATE, accountInfo.getBirthDate())
                        .set(PendingAccountChange.COL_COACH, accountInfo.getCoach())
                        .set(PendingAccountChange.COL_EMAIL, accountInfo.getEmail())
                        .set(PendingAccountChange.COL_GENDER, accountInfo.getGender())
                        .insert();

                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } finally {
                    db.close();
                }
            }
        }
    }

    @Override
    public void updateSmokingProfile(@NonNull SmokingProfile smokingProfile) {
        Check.Argument.isNotNull(smokingProfile, "smokingProfile");

        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {
                db.beginTransaction();
            } catch (Throwable e) {
                db.close();
                throw e;
            }

            try {
                // The builder is held in a variable instead of inserted at once, so the optional
                // price columns can be added before the single insert call.
                InsertBuilder builder = InsertBuilder.table(db, "pendingSmokingProfileChange")
                        .set(PendingSmokingProfileChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(PendingSmokingProfileChange.COL_IS_PENDING, true)

                        .set(PendingSmokingProfileChange.COL_CHANGE_AT, new Date())
                        .set(PendingSmokingProfileChange.COL_SMOKE_CIGARETTE, smokingProfile.smokesCigarette())
                        .set(PendingSmokingProfileChange.COL_SMOKE_E_CIGARETTE, smokingProfile.smokesECigarette())

                        .set(PendingSmokingProfileChange.COL_CIGARETTES_PER_DAY, smokingProfile.getCigarettesPerDay())
                        .set(PendingSmokingProfileChange.COL_FIRST_CIGARETTE_IN_DAY, smokingProfile.getFirstCigaretteInDay())
                        .set(PendingSmokingProfileChange.COL_DAYS_SINCE_LAST_CIGARETTE, smokingProfile.getDaysSinceLastCigarette())
                        .set(PendingSmokingProfileChange.COL_LIQUID_LASTS_FOR, smokingProfile.getLiquidLastFor());

                // The price is optional. When it is null, the amount and currency columns are left
                // out of the insert. When it is present, both are set together, so a row never
                // gets one without the other.
                final Money money = smokingProfile.getCigarettesPrice();
                if (money != null) {
                    builder
                            .set(PendingSmokingProfileChange.COL_CIGARETTE_PRICE_AMOUNT, money.getAmount())
                            .set(PendingSmokingProfileChange.COL_CIGARETTE_PRICE_CURRENCY, money.getCurrency());
                }
                // The insert runs exactly once, after the optional columns have been added or
                // skipped.
                builder.insert();

                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } finally {
                    db.close();
                }
            }
        }
    }

    @Override
    public void updateLiquidStrength(@NonNull float liquidStrength) {
        // Only the sign is checked here; a strength of 0.0 passes, while a negative value is
        // checked before any database work starts.
        Check.Argument.isNotNegative(liquidStrength, "liquidStrength");

        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {
                db.beginTransaction();
            } catch (Throwable e) {
                db.close();
                throw e;
            }

            try {
                // Like the other pending changes, each call appends a new row with its own sync id
                // and timestamp instead of overwriting the previous strength.
                InsertBuilder.table(db, "pendingLiquidStrengthChange")
                        .set(PendingLiquidStrengthChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(PendingLiquidStrengthChange.COL_IS_PENDING, true)

                        .set(PendingLiquidStrengthChange.COL_CHANGE_AT, new Date())
                        .set(PendingLiquidStrengthChange.COL_LIQUID_STRENGTH, liquidStrength)
                        .insert();

                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } finally {
                    db.close();
                }
            }
        }

    }

    @Override
    public void setAvatarUrl(@NonNull String avatarUrl) {
        // The URL is only checked for null, so an empty string would pass this check.
        Check.Argument.isNotNull(avatarUrl, "avatarUrl");

        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {
                db.beginTransaction();
            } catch (Throwable e) {
                db.close();
                throw e;
            }

            try {
                // Unlike the other changes, the avatar is written directly into the user table,
                // not queued as a pending row. It targets rows whose current flag is true, and
                // passes 1 to expect as the number of rows this update is meant to touch.
                UpdateBuilder.table(db, "user")
                        .set(User.COL_AVATAR_URL, avatarUrl)
                        .where(User.COL_IS_CURRENT).equalsTo(true)
                        .expect(1)
                        .update();

                // Reaching this line commits the avatar change; if the update throws,
                // endTransaction below rolls it back.
                db.setTransactionSuccessful();
            } finally {
                // As in every method here, the database is closed even if ending the transaction
                // fails, and that happens while the lock is still held.
                try {
                    db.endTransaction();
                } finally {
                    db.close();
                }
            }
        }
    }
}
