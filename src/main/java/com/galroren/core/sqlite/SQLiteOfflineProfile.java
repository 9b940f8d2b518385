/*
 * Reads the signed-in user's session token, profile and current target from the "user" table of a
 * SQLite database, and writes refreshed tokens back to it. The current user is the row whose
 * is-current column is true. Each public method locks SYNC_ROOT, opens a database through
 * DbHelper, calls a static helper that takes the open database, and closes the database in
 * finally, so the static helpers can also be called by code that already holds a database.
 * getUserProfile overlays changes still waiting in SQLiteSyncOffline's pending queues on the
 * stored columns. The token returned by getSessionToken writes any update back through
 * saveNewToken.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.SessionToken;
import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.enums.ConsumptionChangeType;
import com.galroren.core.offline.Money;
import com.galroren.core.offline.Target;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.offline.profile.IProvideOfflineProfile;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.sqlite.metadata.Schema.User;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.sqlite.utils.UpdateBuilder;
import com.galroren.core.sync.offline.PendingAccountChange;
import com.galroren.core.sync.offline.PendingConsumptionChange;
import com.galroren.core.sync.offline.PendingLiquidStrengthChange;
import com.galroren.core.sync.offline.PendingSmokingProfileChange;
import com.galroren.core.sync.offline.PendingTutorialPointsChange;
import com.galroren.core.utils.Check;

import java.util.Date;

public class SQLiteOfflineProfile extends SQLiteBased implements IProvideOfflineProfile {

    public SQLiteOfflineProfile(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public boolean isSignedIn() {
        // Locking SYNC_ROOT keeps this call from running at the same time as other code that locks
        // the same object; each call opens its own database handle and closes it in finally.
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return isSignedIn(db);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Signed in means a row with the is-current flag exists; only the user id is selected because
     * presence is all that is checked, and moveToFirst returns false on an empty result.
     */
    static boolean isSignedIn(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        Cursor c = CursorBuilder.from(db, "user")
                .selectColumns(
                        User.COL_USER_ID
                )
                .where(User.COL_IS_CURRENT).equalsTo(true)
                .query();

        // The cursor is closed in finally so it is released even if moveToFirst throws.
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Override
    public UpdatableSessionToken getSessionToken() {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                SessionToken token = getSessionToken(db);
                // With no current user row there is nothing to wrap, so callers get null instead
                // of a token object.
                if (token == null) {
                    return null;
                }

                // The wrapper outlives the database closed below, because saveNewToken opens its
                // own writable database. The new token is stored before super.updateToken runs, so
                // if saveNewToken throws, the in-memory token is not changed either.
                return new UpdatableSessionToken(token) {
                    @Override
                    public void updateToken(SessionToken updatedToken) {
                        SQLiteOfflineProfile.this.saveNewToken(updatedToken);
                        super.updateToken(updatedToken);
                    }
                };
            } finally {
                db.close();
            }
        }
    }

    static SessionToken getSessionToken(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        // The indexes passed to fromDb follow the order of selectColumns (0 user id, 1 token, 2
        // expiry, 3 refresh token); reordering the selection means updating every index.
        Cursor c = CursorBuilder.from(db, "user")
                .selectColumns(
                        User.COL_USER_ID,
                        User.COL_SESSION_TOKEN,
                        User.COL_SESSION_TOKEN_EXPIRES_AT,
                        User.COL_REFRESH_TOKEN
                )
                .where(User.COL_IS_CURRENT).equalsTo(true)
                .query();

        try {
            if (!c.moveToFirst()) {
                return null;
            }

            return new SessionToken(
                    User.COL_USER_ID.fromDb(c, 0),
                    User.COL_SESSION_TOKEN.fromDb(c, 1),
                    User.COL_SESSION_TOKEN_EXPIRES_AT.fromDb(c, 2),
                    User.COL_REFRESH_TOKEN.fromDb(c, 3)
            );
        } finally {
            c.close();
        }
    }

    @Override
    public UserProfile getUserProfile() {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getUserProfile(db);
            } finally {
                db.close();
            }
        }
    }

    /**
     * All pending queues are read before the user row is queried, and the method still returns
     * null when there is no current user. Each pending value replaces its stored counterpart,
     * except tutorial points, which are added to the stored total.
     */
    static UserProfile getUserProfile(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        // Pending (not yet synced) local changes take precedence over the stored values.
        int pendingTutorialPoints = getPendingTutorialPoints(db);
        PendingAccountChange pendingAccountChange = SQLiteSyncOffline.getLastPendingAccountChange(db);
        Date pendingLastCigarette = getPendingLastCigarette(db);
        Float pendingLiquidStrength = getPendingLiquidStrength(db);
        PendingSmokingProfileChange pendingSmokingProfileChange = getPendingSmokingProfileChange(db);

        // Column positions used below: 0 id, 1 sign-up date, 2 to 7 account fields, 8 total
        // points, 9 money saved, 10 last cigarette, 11 last puff, 12 liquid strength, 13 to 20
        // smoking profile, 21 quit motivation.
        Cursor c = CursorBuilder.from(db, "user")
                .selectColumns(
                        User.COL_USER_ID,
                        User.COL_SIGN_UP_DATE,
                        User.COL_USERNAME,
                        User.COL_AVATAR_URL,
                        User.COL_BIRTH_DATE,
                        User.COL_COACH,
                        User.COL_EMAIL,
                        User.COL_GENDER,
                        User.COL_TOTAL_POINTS,
                        User.COL_MONEY_SAVED,
                        User.COL_LAST_CIGARETTE,
                        User.COL_LAST_PUFF,
                        User.COL_LIQUID_STRENGTH,
                        User.COL_SMOKING_PROFILE_SMOKE_CIGARETTE,
                        User.COL_SMOKING_PROFILE_SMOKE_E_CIGARETTE,
                        User.COL_SMOKING_PROFILE_CIGARETTES_PER_DAY,
                        User.COL_SMOKING_PROFILE_FIRST_CIGARETTE_IN_DAY,
                        User.COL_SMOKING_PROFILE_DAYS_SINCE_LAST_CIGARETTE,
                        User.COL_SMOKING_PROFILE_CIGARETTE_PRICE_AMOUNT,
                        User.COL_SMOKING_PROFILE_CIGARETTE_PRICE_CURRENCY,
                        User.COL_SMOKING_PROFILE_LIQUID_LASTS_FOR,
                        User.COL_QUIT_MOTIVATION
                )
                .where(User.COL_IS_CURRENT).equalsTo(true)
                .query();

        try {
            if (!c.moveToFirst()) {
                return null;
            }

            SmokingProfile smokingProfile = null;
            // A pending smoking profile replaces the stored one as a whole. Otherwise the stored
            // profile is built only when the smoke-cigarette column (13) is non-null, so a user
            // with no saved profile gets a null smoking profile.
            if (pendingSmokingProfileChange != null) {
                smokingProfile = new SmokingProfile(
                        pendingSmokingProfileChange.smokesCigarette(),
                        pendingSmokingProfileChange.smokesECigarette(),
                        pendingSmokingProfileChange.getCigarettesPerDay(),
                        pendingSmokingProfileChange.getFirstCigaretteInDay(),
                        pendingSmokingProfileChange.getDaysSinceLastCigarette(),
                        pendingSmokingProfileChange.getCigarettesPrice(),
                        pendingSmokingProfileChange.getLiquidLastFor()
                );
            } else if (!c.isNull(13)) {
                Money price = null;
                // The price exists only when the amount column (18) is non-null; the currency (19)
                // is read only together with it.
                if (!c.isNull(18)) {
                    price = new Money(
                            User.COL_SMOKING_PROFILE_CIGARETTE_PRICE_AMOUNT.fromDb(c, 18),
                            User.COL_SMOKING_PROFILE_CIGARETTE_PRICE_CURRENCY.fromDb(c, 19)
                    );
                }

                smokingProfile = new SmokingProfile(
                        User.COL_SMOKING_PROFILE_SMOKE_CIGARETTE.fromDb(c, 13),
                        User.COL_SMOKING_PROFILE_SMOKE_E_CIGARETTE.fromDb(c, 14),
                        SQLiteUtils.cigarettesPerDayFromDb(User.COL_SMOKING_PROFILE_CIGARETTES_PER_DAY.fromDb(c, 15)),
                        SQLiteUtils.firstCigaretteInDayFromDb(User.COL_SMOKING_PROFILE_FIRST_CIGARETTE_IN_DAY.fromDb(c, 16)),
                        SQLiteUtils.daysSinceLastCigaretteFromDb(User.COL_SMOKING_PROFILE_DAYS_SINCE_LAST_CIGARETTE.fromDb(c, 17)),
                        price,
                        SQLiteUtils.liquidLastForFromDb(User.COL_SMOKING_PROFILE_LIQUID_LASTS_FOR.fromDb(c, 20))
                );
            }

            // The amount always comes from column 9, but the currency is taken from the cigarette
            // price and is null when there is no smoking profile or no price.
            Money moneySaved = new Money(
                    User.COL_MONEY_SAVED.fromDb(c, 9),
                    smokingProfile != null && smokingProfile.getCigarettesPrice() != null
                            ? smokingProfile.getCigarettesPrice().getCurrency()
                            : null
            );

            Date lastCigarette = User.COL_LAST_CIGARETTE.fromDb(c, 10);
            // The pending time wins only if the stored value is null or the pending time is later.
            // For example, stored 10:00 and pending 09:00 keeps 10:00.
            if (pendingLastCigarette != null && (lastCigarette == null || pendingLastCigarette.after(lastCigarette))) {
                lastCigarette = pendingLastCigarette;
            }

            AccountInfo accountInfo;
            // A pending account change replaces all seven account fields at once, not just the
            // fields it altered.
            if (pendingAccountChange == null)
                accountInfo = new AccountInfo(
                    User.COL_USERNAME.fromDb(c, 2),
                    User.COL_AVATAR_URL.fromDb(c, 3),
                    User.COL_BIRTH_DATE.fromDb(c, 4),
                    SQLiteUtils.coachTypeFromDb(User.COL_COACH.fromDb(c, 5)),
                    User.COL_EMAIL.fromDb(c, 6),
                    SQLiteUtils.genderTypeFromDb(User.COL_GENDER.fromDb(c, 7)),
                    SQLiteUtils.quitMotivationTypeFromDb(User.COL_QUIT_MOTIVATION.fromDb(c, 21))
                );
            else
                accountInfo = new AccountInfo(
                        pendingAccountChange.getUsername(),
                        pendingAccountChange.getAvatarUrl(),
                        pendingAccountChange.getBirthDate(),
                        pendingAccountChange.getCoach(),
                        pendingAccountChange.getEmail(),
                        pendingAccountChange.getGender(),
                        pendingAccountChange.getQuitMotivation()
                );

            // Points are the stored total plus the pending sum, e.g. 120 stored plus pending 5 and
            // 10 gives 135. Quit motivation is passed as the raw column 21 value here, while
            // AccountInfo above received the converted type.
            return new UserProfile(
                    User.COL_USER_ID.fromDb(c, 0),
                    User.COL_SIGN_UP_DATE.fromDb(c, 1),
                    accountInfo,
                    smokingProfile,
                    pendingTutorialPoints + User.COL_TOTAL_POINTS.fromDb(c, 8),
                    moneySaved,
                    lastCigarette,
                    User.COL_LAST_PUFF.fromDb(c, 11),
                    pendingLiquidStrength != null ? pendingLiquidStrength : User.COL_LIQUID_STRENGTH.fromDb(c, 12),
                    User.COL_QUIT_MOTIVATION.fromDb(c, 21)
            );
        } finally {
            c.close();
        }
    }

    /**
     * Adds the points of every pending tutorial-points change; with none pending the result is 0.
     */
    static int getPendingTutorialPoints(SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        int rv = 0;
        for (PendingTutorialPointsChange change : SQLiteSyncOffline.getAllPendingTutorialPointsChanges(db)) {
            rv += change.getPoints();
        }

        return rv;
    }

    /**
     * Only ADD changes count, and the last ADD in the order returned by getAllConsumptionChanges
     * wins, not the latest date. The result is null when there is no ADD change.
     */
    private static Date getPendingLastCigarette(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        Date rv = null;
        for (PendingConsumptionChange change : SQLiteSyncOffline.getAllConsumptionChanges(db)) {
            if (change.getChangeType() == ConsumptionChangeType.ADD) {
                rv = change.getChangedAt();
            }
        }

        return rv;
    }

    /**
     * The last change in the list order wins; the result is null when none is pending, so the
     * caller falls back to the stored column.
     */
    private static Float getPendingLiquidStrength(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        Float rv = null;
        for (PendingLiquidStrengthChange change : SQLiteSyncOffline.getAllPendingLiquidStrengthChanges(db)) {
            rv = change.getLiquidStrength();
        }

        return rv;
    }

    /**
     * Returns the last pending smoking profile change in list order, or null when none is pending.
     */
    private static PendingSmokingProfileChange getPendingSmokingProfileChange(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        PendingSmokingProfileChange rv = null;
        for (PendingSmokingProfileChange change : SQLiteSyncOffline.getAllPendingSmokingProfileChanges(db)) {
            rv = change;
        }

        return rv;
    }

    /**
     * Called only from the token wrapper built in getSessionToken, after that method's own
     * database has been closed.
     */
    private void saveNewToken(SessionToken token) {
        Check.Argument.isNotNull(token, "token");

        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                // The update runs in a transaction: setTransactionSuccessful is reached only if
                // update returns normally, so endTransaction commits then and otherwise rolls
                // back.
                db.beginTransaction();
                try {

                    // The row must match both the token's user id and the is-current flag, so a
                    // token for a user who is no longer current does not match the row. expect(1)
                    // tells UpdateBuilder that exactly one row is to be changed.
                    UpdateBuilder.table(db, "user")
                            .set(User.COL_SESSION_TOKEN, token.getValue())
                            .set(User.COL_SESSION_TOKEN_EXPIRES_AT, token.getExpiresAt())
                            .set(User.COL_REFRESH_TOKEN, token.getRefreshToken())
                            .where(User.COL_USER_ID).equalsTo(token.getUserId())
                            .where(User.COL_IS_CURRENT).equalsTo(true)
                            .expect(1)
                            .update();

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Uses the same lock, open and close-in-finally pattern, and hands the open database to
     * SQLiteOfflineDashboard.getCurrentTarget.
     */
    @Override
    public Target getCurrentTarget() {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return SQLiteOfflineDashboard.getCurrentTarget(db);
            } finally {
                db.close();
            }
        }
    }
}
