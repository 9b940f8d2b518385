/*
 * Keeps a local SQLite copy of server data alongside queues of offline edits that still have to be
 * sent to the server. update rebuilds the copy inside one transaction: it empties the mirrored
 * tables, drops queue rows already flagged as synced, and refills everything from an OnlineData
 * snapshot. The public getPending... readers return queue rows whose isPending flag is still true,
 * and the mark...AsSynced methods clear that flag once the server has them, so the next update can
 * purge them. compactPendingChanges cancels invitation and invitation-delete pairs that never left
 * the device. Public methods lock SYNC_ROOT and open and close their own database handle, while
 * the static package-level readers use a handle their caller already holds.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.SessionToken;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.offline.Money;
import com.galroren.core.sqlite.metadata.Action;
import com.galroren.core.sqlite.metadata.Challenge;
import com.galroren.core.sqlite.metadata.Question;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.DeleteBuilder;
import com.galroren.core.sqlite.utils.InsertBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.sqlite.utils.UpdateBuilder;
import com.galroren.core.sync.offline.ICanBeSynced;
import com.galroren.core.sync.offline.ICanSyncOffline;
import com.galroren.core.sync.offline.PendingAccountChange;
import com.galroren.core.sync.offline.PendingBatteryChange;
import com.galroren.core.sync.offline.PendingBatteryFirmwareVersionChange;
import com.galroren.core.sync.offline.PendingBatteryLevelChange;
import com.galroren.core.sync.offline.PendingBatteryResistanceChange;
import com.galroren.core.sync.offline.PendingBatterySerialNumberChange;
import com.galroren.core.sync.offline.PendingBatteryVoltageChange;
import com.galroren.core.sync.offline.PendingChallengeAccept;
import com.galroren.core.sync.offline.PendingChallengeChange;
import com.galroren.core.sync.offline.PendingChallengeRefuse;
import com.galroren.core.sync.offline.PendingConsumptionChange;
import com.galroren.core.sync.offline.PendingContactInvitationDelete;
import com.galroren.core.sync.offline.PendingEmailInvitationDelete;
import com.galroren.core.sync.offline.PendingEventCheer;
import com.galroren.core.sync.offline.PendingEventComment;
import com.galroren.core.sync.offline.PendingLiquidStrengthChange;
import com.galroren.core.sync.offline.PendingMessage;
import com.galroren.core.sync.offline.PendingMessageActionAction;
import com.galroren.core.sync.offline.PendingMessageActionIgnore;
import com.galroren.core.sync.offline.PendingMessageQuestionAnswer;
import com.galroren.core.sync.offline.PendingMessageQuestionIgnore;
import com.galroren.core.sync.offline.PendingReadMessage;
import com.galroren.core.sync.offline.PendingSmokingProfileChange;
import com.galroren.core.sync.offline.PendingTargetChange;
import com.galroren.core.sync.offline.PendingTutorialPointsChange;
import com.galroren.core.sync.offline.PendingUserInvitationDelete;
import com.galroren.core.sync.offline.PendingWatcherContactInvitation;
import com.galroren.core.sync.offline.PendingWatcherDelete;
import com.galroren.core.sync.offline.PendingWatcherEmailInvitation;
import com.galroren.core.sync.offline.PendingWatcherUserInvitation;
import com.galroren.core.sync.online.OnlineAcceptedWatcher;
import com.galroren.core.sync.online.OnlineBattery;
import com.galroren.core.sync.online.OnlineChallenge;
import com.galroren.core.sync.online.OnlineCommunityUser;
import com.galroren.core.sync.online.OnlineDailyConsumption;
import com.galroren.core.sync.online.OnlineData;
import com.galroren.core.sync.online.OnlineEvent;
import com.galroren.core.sync.online.OnlineEventComment;
import com.galroren.core.sync.online.OnlineMessage;
import com.galroren.core.sync.online.OnlineMoney;
import com.galroren.core.sync.online.OnlineProfile;
import com.galroren.core.sync.online.OnlineSmokingProfile;
import com.galroren.core.sync.online.OnlineTarget;
import com.galroren.core.sync.online.OnlineUser;
import com.galroren.core.sync.online.OnlineWatcherContactInvitation;
import com.galroren.core.sync.online.OnlineWatcherEmailInvitation;
import com.galroren.core.sync.online.OnlineWatcherInvitation;
import com.galroren.core.sync.online.OnlineWatcherUserInvitation;
import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Works on top of the DbHelper kept by SQLiteBased. Table names are written here as string
 * literals, while columns come from Schema, so a renamed table has to be changed in both places.
 * Column indexes passed to fromDb follow the order of the matching selectColumns call in each
 * query.
 */
public class SQLiteSyncOffline extends SQLiteBased implements ICanSyncOffline {

    /**
     * The fully qualified class name serves as the log tag; it is used only by the debug messages
     * of the three compaction passes.
     */
    private static final String TAG = SQLiteSyncOffline.class.getName();

    /**
     * The helper is handed to SQLiteBased, and every method below gets its database handles from
     * it through getDbHelper().
     */
    public SQLiteSyncOffline(@NonNull final DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Replaces the mirrored server state with onlineData as one atomic step. Anything that throws
     * between beginTransaction and setTransactionSuccessful, such as the
     * UnsupportedOperationException raised for an unknown invitation type, makes endTransaction
     * roll the whole step back, so the previous data stays in place. Holding SYNC_ROOT keeps the
     * readers and markers in this class from seeing tables that are half deleted or half refilled.
     */
    @Override
    public void update(final SessionToken token, final OnlineData onlineData, final boolean isSignUp) throws Exception {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    // On sign-up the user's missingTutorial row is deleted and then inserted again
                    // with missing set to true, so repeating the call for the same user still
                    // leaves one row from this path. token is read only on this branch. It must be
                    // non-null when isSignUp is true, because getUserId() is called on it.
                    if (isSignUp) {
                        DeleteBuilder.from(db, "missingTutorial")
                                .where(Schema.MissingTutorial.COL_USER_ID).equalsTo(token.getUserId()).delete();
                        InsertBuilder.table(db, "missingTutorial")
                                .set(Schema.MissingTutorial.COL_USER_ID, token.getUserId())
                                .set(Schema.MissingTutorial.COL_MISSING, true)
                                .insert();
                    }
                    // The wipe has to come before saveNewData, because the save methods only
                    // insert. Without it, each sync would add a second copy of every mirrored row.
                    // It also has to come before saveBatteries, whose check for pending batteries
                    // relies on the battery table holding only the rows this wipe keeps.
                    deleteOldData(db);
                    saveNewData(db, onlineData);
                    // Reached only when the missingTutorial rows, the wipe and every insert have
                    // all succeeded. endTransaction then commits; without this flag it rolls back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                // The inner finally ends the transaction before this one closes the handle,
                // including when the body threw, so a handle is never closed while its transaction
                // is still open.
                db.close();
            }
        }
    }

    /**
     * Empties the tables that mirror the server without any condition. From every queue table, and
     * from battery, it deletes only the rows whose isPending is false, meaning changes already
     * confirmed through a mark...AsSynced call. Rows that are still pending survive and are
     * returned again by the readers on the next attempt. The missingTutorial table is not touched
     * here.
     */
    private void deleteOldData(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        // The user table holds both the current profile (isCurrent true, written by saveProfile)
        // and other users (isCurrent false, written by saveUsers), so this removes both kinds,
        // including the stored session and refresh tokens. They come back only if saveNewData
        // receives a non-null snapshot.
        DeleteBuilder.from(db, "user").delete();

        DeleteBuilder.from(db, "challenge").delete();
        DeleteBuilder.from(db, "event").delete();
        DeleteBuilder.from(db, "eventComment").delete();
        DeleteBuilder.from(db, "acceptedWatcher").delete();
        DeleteBuilder.from(db, "watcherInvitation").delete();
        DeleteBuilder.from(db, "communityUser").delete();
        DeleteBuilder.from(db, "message").delete();
        DeleteBuilder.from(db, "target").delete();
        DeleteBuilder.from(db, "dailyConsumption").delete();

        // Queue tables lose only synced rows. Example: a pendingEventComment row written offline
        // with isPending true survives this call and is still returned by getPendingEventComments;
        // once markPendingEventCommentAsSynced sets it to false, the next update deletes it.
        DeleteBuilder.from(db, "pendingTutorialPointsChange")
                .where(Schema.PendingTutorialPointsChange.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingAccountChange")
                .where(Schema.PendingAccountChange.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingEventCheer")
                .where(Schema.PendingEventCheer.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingEventComment")
                .where(Schema.PendingEventComment.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingConsumptionChange")
                .where(Schema.PendingConsumptionChange.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingTargetChange")
                .where(Schema.PendingTargetChange.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingChallengeChange")
                .where(Schema.PendingChallengeChange.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingSmokingProfileChange")
                .where(Schema.PendingSmokingProfileChange.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingLiquidStrengthChange")
                .where(Schema.PendingLiquidStrengthChange.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingMessage")
                .where(Schema.PendingMessage.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingReadMessage")
                .where(Schema.PendingReadMessage.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingMessageQuestionAnswer")
                .where(Schema.PendingMessageQuestionAnswer.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingMessageQuestionIgnore")
                .where(Schema.PendingMessageQuestionIgnore.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingMessageActionAction")
                .where(Schema.PendingMessageActionAction.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingMessageActionIgnore")
                .where(Schema.PendingMessageActionIgnore.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingChallengeRefuse")
                .where(Schema.PendingChallengeRefuse.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingChallengeAccept")
                .where(Schema.PendingChallengeAccept.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingWatcherUserInvitation")
                .where(Schema.PendingWatcherUserInvitation.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingWatcherEmailInvitation")
                .where(Schema.PendingWatcherEmailInvitation.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingWatcherContactInvitation")
                .where(Schema.PendingWatcherContactInvitation.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingWatcherDelete")
                .where(Schema.PendingWatcherDelete.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingUserInvitationDelete")
                .where(Schema.PendingUserInvitationDelete.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingEmailInvitationDelete")
                .where(Schema.PendingEmailInvitationDelete.COL_IS_PENDING).equalsTo(false).delete();
        DeleteBuilder.from(db, "pendingContactInvitationDelete")
                .where(Schema.PendingContactInvitationDelete.COL_IS_PENDING).equalsTo(false).delete();

        // battery serves as both a mirror and a queue. Rows created on the device carry isPending
        // true and are kept, while rows from the server are written by saveBatteries with
        // isPending false and are replaced on every update.
        DeleteBuilder.from(db, "battery")
                .where(Schema.Battery.COL_IS_PENDING).equalsTo(false)
                .delete();
        // The battery field-change queues follow the same rule. A surviving pending row keeps its
        // batteryId, which markPendingBatteryChangeAsSynced rewrites once the battery it points to
        // receives its server id.
        DeleteBuilder.from(db, "pendingBatterySerialNumberChange")
                .where(Schema.PendingBatterySerialNumberChange.COL_IS_PENDING).equalsTo(false)
                .delete();
        DeleteBuilder.from(db, "pendingBatteryFirmwareVersionChange")
                .where(Schema.PendingBatteryFirmwareVersionChange.COL_IS_PENDING).equalsTo(false)
                .delete();
        DeleteBuilder.from(db, "pendingBatteryLevelChange")
                .where(Schema.PendingBatteryLevelChange.COL_IS_PENDING).equalsTo(false)
                .delete();
        DeleteBuilder.from(db, "pendingBatteryVoltageChange")
                .where(Schema.PendingBatteryVoltageChange.COL_IS_PENDING).equalsTo(false)
                .delete();
        DeleteBuilder.from(db, "pendingBatteryResistanceChange")
                .where(Schema.PendingBatteryResistanceChange.COL_IS_PENDING).equalsTo(false)
                .delete();
    }

    /**
     * A null snapshot returns at once. After deleteOldData this leaves every mirrored table empty,
     * including user. In a non-null snapshot, each list and the profile have to be non-null: every
     * save method passes its argument to Check.Argument.isNotNull, and a for-each over a null list
     * would throw in any case.
     */
    private void saveNewData(@NonNull final SQLiteDatabase db, final OnlineData onlineData) {
        Check.Argument.isNotNull(db, "db");

        if (onlineData == null) {
            return;
        }

        // Order matters only where two steps share a table. saveProfile and saveUsers both write
        // to user, with the profile row flagged isCurrent true. saveBatteries runs last and reads
        // battery, which at this point holds only the pending rows that deleteOldData kept.
        saveProfile(db, onlineData.getProfile());
        saveDailyConsumptions(db, onlineData.getDailyConsumptions());
        saveChallenges(db, onlineData.getChallenges());
        saveEvents(db, onlineData.getEvents());
        saveEventComments(db, onlineData.getEventComments());
        saveAcceptedWatchers(db, onlineData.getAcceptedWatchers());
        saveWatcherInvitations(db, onlineData.getWatcherInvitations());
        saveCommunityUsers(db, onlineData.getCommunityUsers());
        saveMessages(db, onlineData.getMessages());
        saveTargets(db, onlineData.getTargets());
        saveUsers(db, onlineData.getUsers());
        saveBatteries(db, onlineData.getBatteries());
    }

    /**
     * Builds the single user row flagged isCurrent. It holds the session token value, its expiry
     * and the refresh token next to the profile fields. profile.getToken() must be non-null,
     * because three of its getters are called without a check. The smoking profile and the current
     * challenge are optional: when either is null, its columns are never passed to the insert
     * builder.
     */
    private void saveProfile(@NonNull final SQLiteDatabase db, @NonNull final OnlineProfile profile) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(profile, "profile");

        final InsertBuilder builder = InsertBuilder.table(db, "user")
                .set(Schema.User.COL_USER_ID, profile.getUserId())
                .set(Schema.User.COL_IS_CURRENT, true)
                .set(Schema.User.COL_SESSION_TOKEN, profile.getToken().getValue())
                .set(Schema.User.COL_SESSION_TOKEN_EXPIRES_AT, profile.getToken().getExpiresAt())
                .set(Schema.User.COL_REFRESH_TOKEN, profile.getToken().getRefreshToken())
                .set(Schema.User.COL_SIGN_UP_DATE, profile.getSignUpDate())
                .set(Schema.User.COL_USERNAME, profile.getUsername())
                .set(Schema.User.COL_AVATAR_URL, profile.getAvatarUrl())
                .set(Schema.User.COL_EMAIL, profile.getEmail())
                .set(Schema.User.COL_BIRTH_DATE, profile.getBirthDate())
                .set(Schema.User.COL_TOTAL_POINTS, profile.getTotalPoints())
                .set(Schema.User.COL_GENDER, profile.getGender())
                .set(Schema.User.COL_COACH, profile.getCoach())
                .set(Schema.User.COL_MONEY_SAVED, profile.getMoneySaved())
                .set(Schema.User.COL_LAST_CIGARETTE, profile.getLastCigarette())
                .set(Schema.User.COL_LAST_PUFF, profile.getLastPuff())
                .set(Schema.User.COL_LIQUID_STRENGTH, profile.getLiquidStrength())
                .set(Schema.User.COL_QUIT_MOTIVATION, profile.getQuitMotivation());

        final OnlineSmokingProfile smokingProfile = profile.getSmokingProfile();
        if (smokingProfile != null) {
            // The smoking-profile answers are copied as the server object returns them, with no
            // conversion here. The reverse mapping for the pending table goes through SQLiteUtils
            // in getPendingSmokingProfileChanges.
            builder.set(Schema.User.COL_SMOKING_PROFILE_SMOKE_CIGARETTE, smokingProfile.smokesCigarette())
                    .set(Schema.User.COL_SMOKING_PROFILE_SMOKE_E_CIGARETTE, smokingProfile.smokesECigarette())
                    .set(Schema.User.COL_SMOKING_PROFILE_CIGARETTES_PER_DAY, smokingProfile.getCigarettesPerDay())
                    .set(Schema.User.COL_SMOKING_PROFILE_FIRST_CIGARETTE_IN_DAY, smokingProfile.getFirstCigaretteInDay())
                    .set(Schema.User.COL_SMOKING_PROFILE_DAYS_SINCE_LAST_CIGARETTE, smokingProfile.getDaysSinceLastCigarette())
                    .set(Schema.User.COL_SMOKING_PROFILE_LIQUID_LASTS_FOR, smokingProfile.getLiquidLastFor());
            // Amount and currency are set together or not at all, so this path never stores one
            // without the other. A smoking profile with no price leaves both columns unset.
            final OnlineMoney cigarettesPrice = smokingProfile.getCigarettesPrice();
            if (cigarettesPrice != null) {
                builder.set(Schema.User.COL_SMOKING_PROFILE_CIGARETTE_PRICE_AMOUNT, cigarettesPrice.getAmount())
                        .set(Schema.User.COL_SMOKING_PROFILE_CIGARETTE_PRICE_CURRENCY, cigarettesPrice.getCurrency());
            }
        }

        // The current challenge is flattened into user columns with a challenge prefix. This copy
        // is separate from the rows saveChallenges writes to the challenge table, so the same
        // challenge can appear in both places.
        final OnlineChallenge challenge = profile.getCurrentChallenge();
        if (challenge != null) {
            builder.set(Schema.User.COL_CHALLENGE_ID, challenge.getId())
                    .set(Schema.User.COL_CHALLENGE_TYPE, challenge.getType())
                    .set(Schema.User.COL_CHALLENGE_CATEGORY, challenge.getCategory())
                    .set(Schema.User.COL_CHALLENGE_STATUS, challenge.getStatus())
                    .set(Schema.User.COL_CHALLENGE_DISPLAY_NAME, challenge.getDisplayName())
                    .set(Schema.User.COL_CHALLENGE_DESCRIPTION, challenge.getDescription())
                    .set(Schema.User.COL_CHALLENGE_POINTS, challenge.getPoints());
        }

        // One insert per call. Because saveUsers writes isCurrent false, this is the only row this
        // method writes with isCurrent true.
        builder.insert();
    }

    /**
     * Inserts one dailyConsumption row per list element, in list order, with no merging by day. An
     * empty list inserts nothing, and the table stays empty after the wipe.
     */
    private void saveDailyConsumptions(@NonNull final SQLiteDatabase db,
                                       @NonNull final List<OnlineDailyConsumption> dailyConsumptions) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(dailyConsumptions, "dailyConsumptions");

        for (final OnlineDailyConsumption dailyConsumption : dailyConsumptions) {
            InsertBuilder.table(db, "dailyConsumption")
                    .set(Schema.DailyConsumption.COL_DAILY_CONSUMPTION_ID, dailyConsumption.getId())
                    .set(Schema.DailyConsumption.COL_DAY, dailyConsumption.getDay())
                    .set(Schema.DailyConsumption.COL_NR_OF_CIGS, dailyConsumption.getNrOfCigs())
                    .set(Schema.DailyConsumption.COL_NR_OF_PUFFS, dailyConsumption.getNrOfPuffs())
                    .set(Schema.DailyConsumption.COL_LIQUID_CONSUMED, dailyConsumption.getLiquidConsumed())
                    .set(Schema.DailyConsumption.COL_NICOTINE, dailyConsumption.getNicotine())
                    .insert();
        }
    }

    /**
     * Inserts one challenge row per element, with the challenge's id, type, category, status,
     * texts and points copied as given. An empty list leaves the table empty.
     */
    private void saveChallenges(@NonNull final SQLiteDatabase db,
                                @NonNull final List<OnlineChallenge> challenges) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(challenges, "challenges");

        for (final OnlineChallenge challenge : challenges) {
            InsertBuilder.table(db, "challenge")
                    .set(Schema.Challenge.COL_CHALLENGE_ID, challenge.getId())
                    .set(Schema.Challenge.COL_TYPE, challenge.getType())
                    .set(Schema.Challenge.COL_CATEGORY, challenge.getCategory())
                    .set(Schema.Challenge.COL_STATUS, challenge.getStatus())
                    .set(Schema.Challenge.COL_DISPLAY_NAME, challenge.getDisplayName())
                    .set(Schema.Challenge.COL_DESCRIPTION, challenge.getDescription())
                    .set(Schema.Challenge.COL_POINTS, challenge.getPoints())
                    .insert();
        }
    }

    /**
     * Each event row stores its own fields, the count of cheers, whether the current user cheered,
     * and the ids of the target, watcher and daily consumption it refers to. Nothing here checks
     * that those ids exist in the other tables.
     */
    private void saveEvents(@NonNull final SQLiteDatabase db,
                            @NonNull final List<OnlineEvent> events) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(events, "events");

        for (final OnlineEvent event : events) {
            final InsertBuilder builder = InsertBuilder.table(db, "event")
                    .set(Schema.Event.COL_EVENT_ID, event.getId())
                    .set(Schema.Event.COL_EVENT_AT, event.getAt())
                    .set(Schema.Event.COL_EVENT_TYPE, event.getType())
                    .set(Schema.Event.COL_NR_OF_CHEERS, event.getNrOfCheers())
                    .set(Schema.Event.COL_DID_I_CHEER, event.didICheer())
                    .set(Schema.Event.COL_COACH_TYPE, event.getCoachType())
                    .set(Schema.Event.COL_TARGET_ID, event.getTargetId())
                    .set(Schema.Event.COL_WATCHER_ID, event.getWatcherId())
                    .set(Schema.Event.COL_DAILY_CONSUMPTION_ID, event.getDailyConsumptionId());

            // When the event carries a challenge, only its type, category, display name and points
            // are copied. The challenge id, status and description are not stored on the event
            // row. Without a challenge, these four columns are never passed to the builder.
            if (event.getChallenge() != null) {
                final OnlineChallenge challenge = event.getChallenge();
                builder.set(Schema.Event.COL_CHALLENGE_TYPE, challenge.getType())
                        .set(Schema.Event.COL_CHALLENGE_CATEGORY, challenge.getCategory())
                        .set(Schema.Event.COL_CHALLENGE_DISPLAY_NAME, challenge.getDisplayName())
                        .set(Schema.Event.COL_CHALLENGE_POINTS, challenge.getPoints());
            }

            builder.insert();
        }
    }

    /**
     * Comments are linked to events only by the eventId value. Nothing here checks that the event
     * was saved, and the order of the event and comment inserts makes no difference inside the one
     * transaction.
     */
    private void saveEventComments(@NonNull final SQLiteDatabase db,
                                   @NonNull final List<OnlineEventComment> eventComments) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(eventComments, "eventComments");

        for (final OnlineEventComment eventComment : eventComments) {
            InsertBuilder.table(db, "eventComment")
                    .set(Schema.EventComment.COL_COMMENT_ID, eventComment.getId())
                    .set(Schema.EventComment.COL_EVENT_ID, eventComment.getEventId())
                    .set(Schema.EventComment.COL_COMMENT_AT, eventComment.getAt())
                    .set(Schema.EventComment.COL_TEXT, eventComment.getText())
                    .set(Schema.EventComment.COL_CREATOR_ID, eventComment.getCreatorId())
                    .insert();
        }
    }

    /**
     * Stores each accepted watcher under its relation id, with the watcher's user id in
     * COL_WATCHER_ID. No other fields of the watcher are written here.
     */
    private void saveAcceptedWatchers(@NonNull final SQLiteDatabase db,
                                      @NonNull final List<OnlineAcceptedWatcher> acceptedWatchers) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(acceptedWatchers, "acceptedWatchers");

        for (final OnlineAcceptedWatcher acceptedWatcher : acceptedWatchers) {
            InsertBuilder.table(db, "acceptedWatcher")
                    .set(Schema.AcceptedWatcher.COL_RELATION_ID, acceptedWatcher.getRelationId())
                    .set(Schema.AcceptedWatcher.COL_WATCHER_ID, acceptedWatcher.getUserId())
                    .insert();
        }
    }

    /**
     * All three invitation kinds share the watcherInvitation table, and the runtime subtype
     * decides which identifying columns are filled: a user id, an email, or a contact id with its
     * display name and device id. The columns that belong to the other kinds stay unset.
     */
    private void saveWatcherInvitations(@NonNull final SQLiteDatabase db,
                                        @NonNull final List<OnlineWatcherInvitation> watcherInvitations) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(watcherInvitations, "watcherInvitations");

        for (final OnlineWatcherInvitation watcherInvitation : watcherInvitations) {
            if (watcherInvitation instanceof OnlineWatcherUserInvitation) {
                final OnlineWatcherUserInvitation userInvitation = (OnlineWatcherUserInvitation) watcherInvitation;
                InsertBuilder.table(db, "watcherInvitation")
                        .set(Schema.WatcherInvitation.COL_INVITATION_ID, userInvitation.getInvitationId())
                        .set(Schema.WatcherInvitation.COL_WATCHER_ID, userInvitation.getUserId())
                        .insert();
            } else if (watcherInvitation instanceof OnlineWatcherEmailInvitation) {
                final OnlineWatcherEmailInvitation emailInvitation = (OnlineWatcherEmailInvitation) watcherInvitation;
                InsertBuilder.table(db, "watcherInvitation")
                        .set(Schema.WatcherInvitation.COL_INVITATION_ID, emailInvitation.getInvitationId())
                        .set(Schema.WatcherInvitation.COL_WATCHER_EMAIL, emailInvitation.getEmail())
                        .insert();
            } else if (watcherInvitation instanceof OnlineWatcherContactInvitation) {
                final OnlineWatcherContactInvitation contactInvitation = (OnlineWatcherContactInvitation) watcherInvitation;
                InsertBuilder.table(db, "watcherInvitation")
                        .set(Schema.WatcherInvitation.COL_INVITATION_ID, contactInvitation.getInvitationId())
                        .set(Schema.WatcherInvitation.COL_WATCHER_CONTACT_ID, contactInvitation.getContactId())
                        .set(Schema.WatcherInvitation.COL_WATCHER_CONTACT_DISPLAY_NAME, contactInvitation.getDisplayName())
                        .set(Schema.WatcherInvitation.COL_DEVICE_ID, contactInvitation.getDeviceId())
                        .insert();
            } else {
                // Any other subtype aborts the loop. Because this runs inside update's
                // transaction, the exception also rolls back the wipe, and the previously stored
                // data remains.
                throw new UnsupportedOperationException(String.format("Unsupported watcher invitation type %s.",
                        watcherInvitation.getClass()));
            }
        }
    }

    /**
     * Badges are turned into a single column value by SQLiteUtils.badgesToDb before the insert.
     * The other community-user fields are copied as given.
     */
    private void saveCommunityUsers(@NonNull final SQLiteDatabase db,
                                    @NonNull final List<OnlineCommunityUser> communityUsers) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(communityUsers, "communityUsers");

        for (final OnlineCommunityUser communityUser : communityUsers) {
            InsertBuilder.table(db, "communityUser")
                    .set(Schema.CommunityUser.COL_USER_ID, communityUser.getUserId())
                    .set(Schema.CommunityUser.COL_EMAIL, communityUser.getEmail())
                    .set(Schema.CommunityUser.COL_USERNAME, communityUser.getUsername())
                    .set(Schema.CommunityUser.COL_AVATAR_URL, communityUser.getAvatarUrl())
                    .set(Schema.CommunityUser.COL_GENDER, communityUser.getGender())
                    .set(Schema.CommunityUser.COL_COUNTRY, communityUser.getCountry())
                    .set(Schema.CommunityUser.COL_DESCRIPTION, communityUser.getDescription())
                    .set(Schema.CommunityUser.COL_NR_OF_WATCHED, communityUser.getNrOfWatched())
                    .set(Schema.CommunityUser.COL_BADGES, SQLiteUtils.badgesToDb(communityUser.getBadges()))
                    .insert();
        }
    }

    /**
     * The question, action and challenge parts of a message are wrapped in the metadata classes
     * Question, Action and Challenge before storage; Challenge here is the metadata class, not
     * OnlineChallenge. A missing part stores null rather than an empty wrapper, so readers of this
     * table have to allow null for each of these three columns.
     */
    private void saveMessages(@NonNull final SQLiteDatabase db,
                              @NonNull final List<OnlineMessage> messages) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(messages, "messages");

        for (final OnlineMessage message : messages) {
            InsertBuilder.table(db, "message")
                    .set(Schema.Message.COL_MESSAGE_ID, message.getId())
                    .set(Schema.Message.COL_SENDER_ID, message.getSenderId())
                    .set(Schema.Message.COL_RECEIVER_ID, message.getReceiverId())
                    .set(Schema.Message.COL_TYPE, message.getType())
                    .set(Schema.Message.COL_STATUS, message.getStatus())
                    .set(Schema.Message.COL_TEXT, message.getText())
                    .set(Schema.Message.COL_SEND_AT, message.getSendDate())
                    .set(Schema.Message.COL_QUESTION, message.getQuestion() == null ? null : new Question(message.getQuestion()))
                    .set(Schema.Message.COL_ACTION, message.getAction() == null ? null : new Action(message.getAction()))
                    .set(Schema.Message.COL_CHALLENGE, message.getChallenge() == null ? null : new Challenge(message.getChallenge()))
                    .set(Schema.Message.COL_EXPIRATION_TIME, message.getExpirationTime())
                    .insert();
        }
    }

    /**
     * Copies each target's type, value, active start and end days and declared start time
     * verbatim. No check here compares the start and end values.
     */
    private void saveTargets(@NonNull final SQLiteDatabase db,
                             @NonNull final List<OnlineTarget> targets) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(targets, "targets");

        for (final OnlineTarget target : targets) {
            InsertBuilder.table(db, "target")
                    .set(Schema.Target.COL_TARGET_ID, target.getId())
                    .set(Schema.Target.COL_TYPE, target.getType())
                    .set(Schema.Target.COL_VALUE, target.getValue())
                    .set(Schema.Target.COL_ACTIVE_START_DAY, target.getActiveStartDay())
                    .set(Schema.Target.COL_ACTIVE_END_DAY, target.getActiveEndDay())
                    .set(Schema.Target.COL_DECLARED_START_TIME, target.getDeclaredStartTime())
                    .insert();
        }
    }

    /**
     * Other users go into the same user table as the profile, with isCurrent false. Only their id,
     * username, email, avatar and virtual-watcher flag are written, so their token and
     * smoking-profile columns stay unset.
     */
    private void saveUsers(@NonNull final SQLiteDatabase db,
                           @NonNull final List<OnlineUser> users) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(users, "users");

        for (final OnlineUser user : users) {
            InsertBuilder.table(db, "user")
                    .set(Schema.User.COL_USER_ID, user.getId())
                    .set(Schema.User.COL_IS_CURRENT, false)
                    .set(Schema.User.COL_USERNAME, user.getUsername())
                    .set(Schema.User.COL_EMAIL, user.getEmail())
                    .set(Schema.User.COL_AVATAR_URL, user.getAvatarUrl())
                    .set(Schema.User.COL_VIRTUAL_WATCHER, user.getVirtualWatcher())
                    .insert();
        }
    }


    /**
     * Writes the server batteries with isPending false. If at least one locally created battery is
     * still pending, every server battery is stored with isCurrent false; otherwise each one keeps
     * the server's isCurrent value. Example: one pending local battery plus two server batteries,
     * the second marked current, gives two rows with isCurrent false.
     */
    private void saveBatteries(@NonNull final SQLiteDatabase db, @NonNull final List<OnlineBattery> batteries) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(batteries, "batteries");

        boolean pendingBatteryExists;
        // Only whether a row exists matters: the selected battery id is never read.
        final Cursor c = CursorBuilder.from(db, "battery")
                .selectColumns(Schema.Battery.COL_BATTERY_ID)
                .where(Schema.Battery.COL_IS_PENDING).equalsTo(true)
                .query();
        try {
            // moveToFirst returns true when the query produced at least one row, and false for an
            // empty result.
            pendingBatteryExists = c.moveToFirst();
        } finally {
            // The cursor is closed before the inserts start, even if moveToFirst throws.
            c.close();
        }

        for (final OnlineBattery battery : batteries) {
            InsertBuilder.table(db, "battery")
                    .set(Schema.Battery.COL_IS_PENDING, false)
                    .set(Schema.Battery.COL_BATTERY_ID, battery.getId())
                    .set(Schema.Battery.COL_IS_CURRENT, pendingBatteryExists ? false : battery.isCurrent())
                    .set(Schema.Battery.COL_BLUETOOTH_ADDRESS, battery.getBluetoothAddress())
                    .set(Schema.Battery.COL_TYPE, battery.getType())
                    .set(Schema.Battery.COL_SERIAL_NUMBER, battery.getSerialNumber())
                    .set(Schema.Battery.COL_FIRMWARE_VERSION, battery.getFirmwareVersion())
                    .set(Schema.Battery.COL_BATTERY_LEVEL, battery.getBatteryLevel())
                    .set(Schema.Battery.COL_VOLTAGE, battery.getVoltage())
                    .set(Schema.Battery.COL_RESISTANCE, battery.getResistance())
                    .set(Schema.Battery.COL_LAST_SYNC_AT, battery.getLastSyncAt())
                    .insert();
        }
    }

    /**
     * Runs the user, email and contact compaction passes in a single transaction, so either all of
     * their cancellations apply or none do. In each pass, an offline invitation that was then
     * deleted before either reached the server is removed together with its delete request.
     * Afterwards neither row is returned by the getPending readers.
     */
    @Override
    public void compactPendingChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    compactUserInvitations(db);
                    compactEmailInvitations(db);
                    compactContactInvitations(db);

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
     * Reads only the delete requests that are still pending. For each one, it deletes the pending
     * user invitation with the same invitation id. Example: a pending invitation 42 and a pending
     * delete for 42 are both removed. If invitation 42 was already marked synced, the delete count
     * is 0 and the delete request stays queued for the server.
     */
    private void compactUserInvitations(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        // The static overload is used with this method's own handle, so the read happens inside
        // the compaction transaction rather than opening a second handle.
        final List<PendingUserInvitationDelete> pendingUserInvitationDeletes = getPendingUserInvitationDeletes(db, false);
        for (final PendingUserInvitationDelete pendingUserInvitationDelete : pendingUserInvitationDeletes) {
            final int deleted = DeleteBuilder.from(db, "pendingWatcherUserInvitation")
                    .where(Schema.PendingWatcherUserInvitation.COL_IS_PENDING).equalsTo(true)
                    .where(Schema.PendingWatcherUserInvitation.COL_INVITATION_ID).equalsTo(pendingUserInvitationDelete.getInvitationId())
                    .delete();
            // The value returned by delete() is the number of removed rows. Zero means there was
            // nothing local to cancel, and one means the pair can be dropped.
            switch (deleted) {
                case 0:
                    break;
                case 1:
                    Log.d(TAG, String.format("Compacted pending user invitation / delete: %s", pendingUserInvitationDelete.getSyncId()));
                    // The delete request is removed by its sync id rather than its invitation id,
                    // so only this exact queued request goes, not other requests for the same
                    // invitation.
                    DeleteBuilder.from(db, "pendingUserInvitationDelete")
                            .where(Schema.PendingUserInvitationDelete.COL_SYNC_ID).equalsTo(pendingUserInvitationDelete.getSyncId())
                            .delete();
                    break;
                default:
                    // More than one matching pending invitation is treated as corrupt state. The
                    // exception escapes to compactPendingChanges, whose transaction then rolls
                    // back every pass.
                    throw new UnsupportedOperationException(String.format(
                            "Database inconsistency. Expected to delete 0 or 1 item but deleted %d item(s).", deleted));
            }
        }
    }

    /**
     * Follows the same pattern as compactUserInvitations, for email invitations: pending deletes
     * are matched to pending email invitations by invitation id, 0 keeps the delete queued, 1
     * drops both, and more throws.
     */
    private void compactEmailInvitations(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        final List<PendingEmailInvitationDelete> pendingEmailInvitationDeletes = getPendingEmailInvitationDeletes(db, false);
        for (final PendingEmailInvitationDelete pendingEmailInvitationDelete : pendingEmailInvitationDeletes) {
            final int deleted = DeleteBuilder.from(db, "pendingWatcherEmailInvitation")
                    .where(Schema.PendingWatcherEmailInvitation.COL_IS_PENDING).equalsTo(true)
                    .where(Schema.PendingWatcherEmailInvitation.COL_INVITATION_ID).equalsTo(pendingEmailInvitationDelete.getInvitationId())
                    .delete();
            switch (deleted) {
                case 0:
                    break;
                case 1:
                    Log.d(TAG, String.format("Compacted pending email invitation / delete: %s", pendingEmailInvitationDelete.getSyncId()));
                    DeleteBuilder.from(db, "pendingEmailInvitationDelete")
                            .where(Schema.PendingEmailInvitationDelete.COL_SYNC_ID).equalsTo(pendingEmailInvitationDelete.getSyncId())
                            .delete();
                    break;
                default:
                    throw new UnsupportedOperationException(String.format(
                            "Database inconsistency. Expected to delete 0 or 1 item but deleted %d item(s).", deleted));
            }
        }
    }

    /**
     * Follows the same pattern for contact invitations, matching pending contact invitation
     * deletes to pending contact invitations by invitation id, with the same outcomes for 0, 1 and
     * more.
     */
    private void compactContactInvitations(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        final List<PendingContactInvitationDelete> pendingContactInvitationDeletes = getPendingContactInvitationDeletes(db, false);
        for (final PendingContactInvitationDelete pendingContactInvitationDelete : pendingContactInvitationDeletes) {
            final int deleted = DeleteBuilder.from(db, "pendingWatcherContactInvitation")
                    .where(Schema.PendingWatcherContactInvitation.COL_IS_PENDING).equalsTo(true)
                    .where(Schema.PendingWatcherContactInvitation.COL_INVITATION_ID).equalsTo(pendingContactInvitationDelete.getInvitationId())
                    .delete();
            switch (deleted) {
                case 0:
                    break;
                case 1:
                    Log.d(TAG, String.format("Compacted pending contact invitation / delete: %s", pendingContactInvitationDelete.getSyncId()));
                    DeleteBuilder.from(db, "pendingContactInvitationDelete")
                            .where(Schema.PendingContactInvitationDelete.COL_SYNC_ID).equalsTo(pendingContactInvitationDelete.getSyncId())
                            .delete();
                    break;
                default:
                    throw new UnsupportedOperationException(String.format(
                            "Database inconsistency. Expected to delete 0 or 1 item but deleted %d item(s).", deleted));
            }
        }
    }


    /**
     * Opens a readable handle under SYNC_ROOT and asks the static reader for pending rows only
     * (all false). The handle is closed in finally, after the list has been built.
     */
    @Override
    public List<PendingTutorialPointsChange> getPendingTutorialPointsChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingTutorialPointsChanges(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Meant for callers that already hold an open handle. It returns rows whether they are pending
     * or already synced, and leaves locking and closing to the caller.
     */
    static List<PendingTutorialPointsChange> getAllPendingTutorialPointsChanges(@NonNull final SQLiteDatabase db) {
        return getPendingTutorialPointsChanges(db, true);
    }

    /**
     * Rows are sorted by changeAt ascending, so a caller that replays the list applies the changes
     * in the order they were recorded. Cursor indexes 0 to 3 follow the selectColumns order, so
     * adding or reordering a column means changing every fromDb index. An empty table gives an
     * empty list, not null.
     */
    static List<PendingTutorialPointsChange> getPendingTutorialPointsChanges(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingTutorialPointsChange")
                .selectColumns(
                        Schema.PendingTutorialPointsChange.COL_SYNC_ID,
                        Schema.PendingTutorialPointsChange.COL_CHALLENGE_ID,
                        Schema.PendingTutorialPointsChange.COL_CHANGE_AT,
                        Schema.PendingTutorialPointsChange.COL_POINTS)
                .orderBy(Schema.PendingTutorialPointsChange.COL_CHANGE_AT);
        if (!all) {
            // The builder's return value is ignored here, so the pending filter is added to the
            // builder itself before query() runs.
            builder.where(Schema.PendingTutorialPointsChange.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingTutorialPointsChange> result = new ArrayList<>();
            // moveToFirst returns false on an empty cursor, which skips the loop entirely. The
            // do-while reads the first row before moving on, so every row is read once.
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingTutorialPointsChange(
                            Schema.PendingTutorialPointsChange.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingTutorialPointsChange.COL_CHALLENGE_ID.fromDb(c, 1),
                            Schema.PendingTutorialPointsChange.COL_CHANGE_AT.fromDb(c, 2),
                            Schema.PendingTutorialPointsChange.COL_POINTS.fromDb(c, 3)));
                } while (c.moveToNext());
            }
            // Returning from inside try still runs the finally, so the cursor is closed after the
            // list is complete.
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Same wrapper pattern as getPendingTutorialPointsChanges: lock, readable handle, pending rows
     * only, then close.
     */
    @Override
    public List<PendingSmokingProfileChange> getPendingSmokingProfileChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingSmokingProfileChanges(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every smoking-profile change on the caller's handle, pending or synced, oldest
     * first.
     */
    static List<PendingSmokingProfileChange> getAllPendingSmokingProfileChanges(@NonNull final SQLiteDatabase db) {
        return getPendingSmokingProfileChanges(db, true);
    }

    /**
     * Reads nine columns and sorts by changeAt, even though changeAt itself is not selected. The
     * stored codes for cigarettes per day, first cigarette in the day, days since the last
     * cigarette and how long liquid lasts are turned back into their types by the matching
     * SQLiteUtils helpers.
     */
    static List<PendingSmokingProfileChange> getPendingSmokingProfileChanges(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingSmokingProfileChange")
                .selectColumns(
                        Schema.PendingSmokingProfileChange.COL_SYNC_ID,
                        Schema.PendingSmokingProfileChange.COL_SMOKE_CIGARETTE,
                        Schema.PendingSmokingProfileChange.COL_SMOKE_E_CIGARETTE,
                        Schema.PendingSmokingProfileChange.COL_CIGARETTES_PER_DAY,
                        Schema.PendingSmokingProfileChange.COL_FIRST_CIGARETTE_IN_DAY,
                        Schema.PendingSmokingProfileChange.COL_DAYS_SINCE_LAST_CIGARETTE,
                        Schema.PendingSmokingProfileChange.COL_CIGARETTE_PRICE_AMOUNT,
                        Schema.PendingSmokingProfileChange.COL_CIGARETTE_PRICE_CURRENCY,
                        Schema.PendingSmokingProfileChange.COL_LIQUID_LASTS_FOR
                )
                .orderBy(Schema.PendingSmokingProfileChange.COL_CHANGE_AT);
        if (!all) {
            builder.where(Schema.PendingSmokingProfileChange.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingSmokingProfileChange> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    Money cigarettesPrice = null;
                    // A Money object is built only when the amount at index 6 holds a value. A
                    // null amount gives a null price, whatever is stored as the currency at index
                    // 7.
                    if (!c.isNull(6)) {
                        cigarettesPrice = new Money(
                                Schema.PendingSmokingProfileChange.COL_CIGARETTE_PRICE_AMOUNT.fromDb(c, 6),
                                Schema.PendingSmokingProfileChange.COL_CIGARETTE_PRICE_CURRENCY.fromDb(c, 7));
                    }

                    final PendingSmokingProfileChange pendingSmokingProfileChange =
                            new PendingSmokingProfileChange(
                                Schema.PendingSmokingProfileChange.COL_SYNC_ID.fromDb(c, 0),
                                Schema.PendingSmokingProfileChange.COL_SMOKE_CIGARETTE.fromDb(c, 1),
                                Schema.PendingSmokingProfileChange.COL_SMOKE_E_CIGARETTE.fromDb(c, 2),
                                SQLiteUtils.cigarettesPerDayFromDb(Schema.PendingSmokingProfileChange.COL_CIGARETTES_PER_DAY.fromDb(c, 3)),
                                SQLiteUtils.firstCigaretteInDayFromDb(Schema.PendingSmokingProfileChange.COL_FIRST_CIGARETTE_IN_DAY.fromDb(c, 4)),
                                SQLiteUtils.daysSinceLastCigaretteFromDb(Schema.PendingSmokingProfileChange.COL_DAYS_SINCE_LAST_CIGARETTE.fromDb(c, 5)),
                                cigarettesPrice,
                                SQLiteUtils.liquidLastForFromDb(Schema.PendingSmokingProfileChange.COL_LIQUID_LASTS_FOR.fromDb(c, 8)));

                    result.add(pendingSmokingProfileChange);
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, reads liquid-strength changes with all set to false, and
     * closes the handle.
     */
    @Override
    public List<PendingLiquidStrengthChange> getPendingLiquidStrengthChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingLiquidStrengthChanges(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every liquid-strength change row on the caller's handle, without a pending filter.
     */
    static List<PendingLiquidStrengthChange> getAllPendingLiquidStrengthChanges(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");
        return getPendingLiquidStrengthChanges(db, true);
    }

    /**
     * Reads sync id, change time and strength, ordered by change time ascending, into one
     * PendingLiquidStrengthChange per row.
     */
    static private List<PendingLiquidStrengthChange> getPendingLiquidStrengthChanges(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingLiquidStrengthChange")
                .selectColumns(
                        Schema.PendingLiquidStrengthChange.COL_SYNC_ID,
                        Schema.PendingLiquidStrengthChange.COL_CHANGE_AT,
                        Schema.PendingLiquidStrengthChange.COL_LIQUID_STRENGTH)
                .orderBy(Schema.PendingLiquidStrengthChange.COL_CHANGE_AT);
        if (!all) {
            builder.where(Schema.PendingSmokingProfileChange.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingLiquidStrengthChange> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingLiquidStrengthChange(
                            Schema.PendingLiquidStrengthChange.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingLiquidStrengthChange.COL_CHANGE_AT.fromDb(c, 1),
                            Schema.PendingLiquidStrengthChange.COL_LIQUID_STRENGTH.fromDb(c, 2)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Builds the query inline, with no static overload for callers. It returns pending cheers
     * only, earliest cheerAt first. The cursor is closed in the inner finally and the handle in
     * the outer one, so both are released even if building an item throws.
     */
    @Override
    public List<PendingEventCheer> getPendingEventCheers() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingEventCheer")
                        .selectColumns(
                                Schema.PendingEventCheer.COL_SYNC_ID,
                                Schema.PendingEventCheer.COL_EVENT_ID,
                                Schema.PendingEventCheer.COL_CHEER_AT,
                                Schema.PendingEventCheer.COL_IS_CHEER)
                        .where(Schema.PendingEventCheer.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingEventCheer.COL_CHEER_AT)
                        .query();
                try {
                    final List<PendingEventCheer> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingEventCheer(
                                    Schema.PendingEventCheer.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingEventCheer.COL_EVENT_ID.fromDb(c, 1),
                                    Schema.PendingEventCheer.COL_CHEER_AT.fromDb(c, 2),
                                    Schema.PendingEventCheer.COL_IS_CHEER.fromDb(c, 3)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Same inline pattern for comments: pending rows only, ordered by commentAt, each carrying the
     * event id and text it was written with.
     */
    @Override
    public List<PendingEventComment> getPendingEventComments() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingEventComment")
                        .selectColumns(
                                Schema.PendingEventComment.COL_SYNC_ID,
                                Schema.PendingEventComment.COL_EVENT_ID,
                                Schema.PendingEventComment.COL_COMMENT_AT,
                                Schema.PendingEventComment.COL_TEXT)
                        .where(Schema.PendingEventComment.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingEventComment.COL_COMMENT_AT)
                        .query();
                try {
                    final List<PendingEventComment> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingEventComment(
                                    Schema.PendingEventComment.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingEventComment.COL_EVENT_ID.fromDb(c, 1),
                                    Schema.PendingEventComment.COL_COMMENT_AT.fromDb(c, 2),
                                    Schema.PendingEventComment.COL_TEXT.fromDb(c, 3)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Locks, opens a readable handle, reads pending consumption changes, and closes the handle.
     */
    @Override
    public List<PendingConsumptionChange> getPendingConsumptionChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingConsumptionChanges(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every consumption change on the caller's handle, including synced rows that update
     * has not purged yet.
     */
    static List<PendingConsumptionChange> getAllConsumptionChanges(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");
        return getPendingConsumptionChanges(db, true);
    }

    /**
     * Reads six columns ordered by changeAt. The data-type and change-type codes are decoded by
     * SQLiteUtils, while the duration and amount are passed through as stored.
     */
    static private List<PendingConsumptionChange> getPendingConsumptionChanges(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingConsumptionChange")
                .selectColumns(
                        Schema.PendingConsumptionChange.COL_SYNC_ID,
                        Schema.PendingConsumptionChange.COL_CHANGE_AT,
                        Schema.PendingConsumptionChange.COL_DURATION,
                        Schema.PendingConsumptionChange.COL_DATA_TYPE,
                        Schema.PendingConsumptionChange.COL_CHANGE_TYPE,
                        Schema.PendingConsumptionChange.COL_AMOUNT)
                .orderBy(Schema.PendingConsumptionChange.COL_CHANGE_AT);
        if (!all) {
            builder.where(Schema.PendingConsumptionChange.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingConsumptionChange> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingConsumptionChange(
                            Schema.PendingConsumptionChange.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingConsumptionChange.COL_CHANGE_AT.fromDb(c, 1),
                            Schema.PendingConsumptionChange.COL_DURATION.fromDb(c, 2),
                            SQLiteUtils.consumptionDataTypeFromDb(Schema.PendingConsumptionChange.COL_DATA_TYPE.fromDb(c, 3)),
                            SQLiteUtils.consumptionChangeTypeFromDb(Schema.PendingConsumptionChange.COL_CHANGE_TYPE.fromDb(c, 4)),
                            Schema.PendingConsumptionChange.COL_AMOUNT.fromDb(c, 5)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, reads pending target changes, and closes the handle.
     */
    @Override
    public List<PendingTargetChange> getPendingTargetChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingTargetChanges(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every target change on the caller's handle, pending or synced.
     */
    static List<PendingTargetChange> getAllTargetChanges(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");
        return getPendingTargetChanges(db, true);
    }

    /**
     * Reads change time, target type and value, ordered oldest first. The type code is decoded
     * with SQLiteUtils.targetTypeFromDb.
     */
    static private List<PendingTargetChange> getPendingTargetChanges(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingTargetChange")
                .selectColumns(
                        Schema.PendingTargetChange.COL_SYNC_ID,
                        Schema.PendingTargetChange.COL_CHANGE_AT,
                        Schema.PendingTargetChange.COL_TARGET_TYPE,
                        Schema.PendingTargetChange.COL_TARGET_VALUE)
                .orderBy(Schema.PendingTargetChange.COL_CHANGE_AT);
        if (!all) {
            builder.where(Schema.PendingTargetChange.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingTargetChange> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingTargetChange(
                            Schema.PendingTargetChange.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingTargetChange.COL_CHANGE_AT.fromDb(c, 1),
                            SQLiteUtils.targetTypeFromDb(Schema.PendingTargetChange.COL_TARGET_TYPE.fromDb(c, 2)),
                            Schema.PendingTargetChange.COL_TARGET_VALUE.fromDb(c, 3)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Returns only the newest account change, by changeAt descending, or null when the table has
     * no rows. It has no isPending filter, so a change already marked synced but not yet purged by
     * update can be the one returned. Coach, gender and quit motivation are decoded from their
     * stored codes.
     */
    static PendingAccountChange getLastPendingAccountChange(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");
        final CursorBuilder builder = CursorBuilder.from(db, "pendingAccountChange")
                .selectColumns(
                        Schema.PendingAccountChange.COL_SYNC_ID,
                        Schema.PendingAccountChange.COL_CHANGE_AT,
                        Schema.PendingAccountChange.COL_USERNAME,
                        Schema.PendingAccountChange.COL_AVATAR_URL,
                        Schema.PendingAccountChange.COL_BIRTH_DATE,
                        Schema.PendingAccountChange.COL_COACH,
                        Schema.PendingAccountChange.COL_EMAIL,
                        Schema.PendingAccountChange.COL_GENDER,
                        Schema.PendingAccountChange.COL_QUIT_MOTIVATION)
                .orderByDesc(Schema.PendingAccountChange.COL_CHANGE_AT);
        final Cursor c = builder.query();
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new PendingAccountChange(
                    Schema.PendingAccountChange.COL_SYNC_ID.fromDb(c, 0),
                    Schema.PendingAccountChange.COL_CHANGE_AT.fromDb(c, 1),
                    Schema.PendingAccountChange.COL_USERNAME.fromDb(c, 2),
                    Schema.PendingAccountChange.COL_AVATAR_URL.fromDb(c, 3),
                    Schema.PendingAccountChange.COL_BIRTH_DATE.fromDb(c, 4),
                    SQLiteUtils.coachTypeFromDb(Schema.PendingAccountChange.COL_COACH.fromDb(c, 5)),
                    Schema.PendingAccountChange.COL_EMAIL.fromDb(c, 6),
                    SQLiteUtils.genderTypeFromDb(Schema.PendingAccountChange.COL_GENDER.fromDb(c, 7)),
                    SQLiteUtils.quitMotivationTypeFromDb(Schema.PendingAccountChange.COL_QUIT_MOTIVATION.fromDb(c, 8)));
        } finally {
            c.close();
        }
    }

    /**
     * Reads every challenge change regardless of its pending flag, oldest first, decoding type,
     * category and status. This class has no pending-only variant for this table;
     * markAllPendingChallengeChangesAsSynced clears the flag on all of these rows in one
     * statement.
     */
    static List<PendingChallengeChange> getAllChallengeChanges(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingChallengeChange")
                .selectColumns(
                        Schema.PendingChallengeChange.COL_SYNC_ID,
                        Schema.PendingChallengeChange.COL_CHALLENGE_ID,
                        Schema.PendingChallengeChange.COL_CHANGE_AT,
                        Schema.PendingChallengeChange.COL_TYPE,
                        Schema.PendingChallengeChange.COL_CATEGORY,
                        Schema.PendingChallengeChange.COL_STATUS,
                        Schema.PendingChallengeChange.COL_DISPLAY_NAME,
                        Schema.PendingChallengeChange.COL_DESCRIPTION,
                        Schema.PendingChallengeChange.COL_POINTS)
                .orderBy(Schema.PendingChallengeChange.COL_CHANGE_AT);

        final Cursor c = builder.query();
        try {
            final List<PendingChallengeChange> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingChallengeChange(
                            Schema.PendingChallengeChange.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingChallengeChange.COL_CHALLENGE_ID.fromDb(c, 1),
                            Schema.PendingChallengeChange.COL_CHANGE_AT.fromDb(c, 2),
                            SQLiteUtils.challengeTypeFromDb(Schema.PendingChallengeChange.COL_TYPE.fromDb(c, 3)),
                            SQLiteUtils.challengeCategoryTypeFromDb(Schema.PendingChallengeChange.COL_CATEGORY.fromDb(c, 4)),
                            SQLiteUtils.challengeStatusFromDb(Schema.PendingChallengeChange.COL_STATUS.fromDb(c, 5)),
                            Schema.PendingChallengeChange.COL_DISPLAY_NAME.fromDb(c, 6),
                            Schema.PendingChallengeChange.COL_DESCRIPTION.fromDb(c, 7),
                            Schema.PendingChallengeChange.COL_POINTS.fromDb(c, 8)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Passing null as receiverId leaves out the receiver filter, so every pending message is
     * returned whoever it is addressed to.
     */
    @Override
    public List<PendingMessage> getPendingMessages() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingMessages(db, false, null);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns all queued messages for one receiver, pending or synced. Boxing the long into a Long
     * is what switches the receiver filter on in the shared reader.
     */
    static List<PendingMessage> getAllPendingReceiverMessages(@NonNull final SQLiteDatabase db, final long receiverId) {
        Check.Argument.isNotNull(db, "db");
        return getPendingMessages(db, true, receiverId);
    }

    /**
     * Both optional conditions are added to the same query. Example: all false with receiverId 7
     * gives the pending messages addressed to 7; all true with receiverId null gives the whole
     * table ordered by sendAt.
     */
    static List<PendingMessage> getPendingMessages(@NonNull final SQLiteDatabase db, final boolean all, final Long receiverId) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingMessage")
                .selectColumns(
                        Schema.PendingMessage.COL_SYNC_ID,
                        Schema.PendingMessage.COL_RECEIVER_ID,
                        Schema.PendingMessage.COL_SEND_AT,
                        Schema.PendingMessage.COL_TYPE,
                        Schema.PendingMessage.COL_TEXT)
                .orderBy(Schema.PendingMessage.COL_SEND_AT);
        if (!all) {
            builder.where(Schema.PendingMessage.COL_IS_PENDING).equalsTo(true);
        }
        if (receiverId != null) {
            builder.where(Schema.PendingMessage.COL_RECEIVER_ID).equalsTo(receiverId);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingMessage> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingMessage(
                            Schema.PendingMessage.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingMessage.COL_RECEIVER_ID.fromDb(c, 1),
                            Schema.PendingMessage.COL_SEND_AT.fromDb(c, 2),
                            SQLiteUtils.messageTypeFromDb(Schema.PendingMessage.COL_TYPE.fromDb(c, 3)),
                            Schema.PendingMessage.COL_TEXT.fromDb(c, 4)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Builds the query inline: pending read receipts only, ordered by readAt, each holding a
     * message id and read time.
     */
    @Override
    public List<PendingReadMessage> getPendingReadMessages() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingReadMessage")
                        .selectColumns(
                                Schema.PendingReadMessage.COL_SYNC_ID,
                                Schema.PendingReadMessage.COL_MESSAGE_ID,
                                Schema.PendingReadMessage.COL_READ_AT)
                        .where(Schema.PendingReadMessage.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingReadMessage.COL_READ_AT)
                        .query();
                try {
                    final List<PendingReadMessage> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingReadMessage(
                                    Schema.PendingReadMessage.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingReadMessage.COL_MESSAGE_ID.fromDb(c, 1),
                                    Schema.PendingReadMessage.COL_READ_AT.fromDb(c, 2)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Locks, opens a readable handle, and asks for pending answers with no message filter.
     */
    @Override
    public List<PendingMessageQuestionAnswer> getPendingMessageQuestionAnswers() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingMessageQuestionAnswers(db, false, null);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every answer row on the caller's handle, optionally limited to one message id; a
     * null messageId returns answers for all messages.
     */
    static List<PendingMessageQuestionAnswer> getAllPendingMessageQuestionAnswers(
            @NonNull final SQLiteDatabase db,
            final Long messageId) {
        return getPendingMessageQuestionAnswers(db, true, messageId);
    }

    /**
     * The proposition ids are kept in a single column and split back into longs by
     * SQLiteUtils.longsFromDb. Rows are ordered by answerAt, and the pending and message filters
     * can be combined.
     */
    static private List<PendingMessageQuestionAnswer> getPendingMessageQuestionAnswers(
            @NonNull final SQLiteDatabase db,
            final boolean all,
            final Long messageId) {
        final CursorBuilder builder = CursorBuilder.from(db, "pendingMessageQuestionAnswer")
                .selectColumns(
                        Schema.PendingMessageQuestionAnswer.COL_SYNC_ID,
                        Schema.PendingMessageQuestionAnswer.COL_MESSAGE_ID,
                        Schema.PendingMessageQuestionAnswer.COL_QUESTION_ID,
                        Schema.PendingMessageQuestionAnswer.COL_PROPOSITION_IDS,
                        Schema.PendingMessageQuestionAnswer.COL_ANSWER_AT)
                .orderBy(Schema.PendingMessageQuestionAnswer.COL_ANSWER_AT);
        if (!all) {
            builder.where(Schema.PendingMessageQuestionAnswer.COL_IS_PENDING).equalsTo(true);
        }
        if (messageId != null) {
            builder.where(Schema.PendingMessageQuestionAnswer.COL_MESSAGE_ID).equalsTo(messageId);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingMessageQuestionAnswer> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingMessageQuestionAnswer(
                            Schema.PendingMessageQuestionAnswer.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingMessageQuestionAnswer.COL_MESSAGE_ID.fromDb(c, 1),
                            Schema.PendingMessageQuestionAnswer.COL_QUESTION_ID.fromDb(c, 2),
                            SQLiteUtils.longsFromDb(Schema.PendingMessageQuestionAnswer.COL_PROPOSITION_IDS.fromDb(c, 3)),
                            Schema.PendingMessageQuestionAnswer.COL_ANSWER_AT.fromDb(c, 4)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending question ignores for all messages.
     */
    @Override
    public List<PendingMessageQuestionIgnore> getPendingMessageQuestionIgnores() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingMessageQuestionIgnores(db, false, null);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every question-ignore row on the caller's handle, optionally for one message only.
     */
    static List<PendingMessageQuestionIgnore> getAllPendingMessageQuestionIgnores(
            @NonNull final SQLiteDatabase db,
            final Long messageId) {
        return getPendingMessageQuestionIgnores(db, true, messageId);
    }

    /**
     * Reads message id, question id and ignore time, ordered by ignoreAt. The same two optional
     * filters apply as for question answers.
     */
    static private List<PendingMessageQuestionIgnore> getPendingMessageQuestionIgnores(
            @NonNull final SQLiteDatabase db,
            final boolean all,
            final Long messageId) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingMessageQuestionIgnore")
                .selectColumns(
                        Schema.PendingMessageQuestionIgnore.COL_SYNC_ID,
                        Schema.PendingMessageQuestionIgnore.COL_MESSAGE_ID,
                        Schema.PendingMessageQuestionIgnore.COL_QUESTION_ID,
                        Schema.PendingMessageQuestionIgnore.COL_IGNORE_AT)
                .orderBy(Schema.PendingMessageQuestionIgnore.COL_IGNORE_AT);
        if (!all) {
            builder.where(Schema.PendingMessageQuestionIgnore.COL_IS_PENDING).equalsTo(true);
        }
        if (messageId != null) {
            builder.where(Schema.PendingMessageQuestionIgnore.COL_MESSAGE_ID).equalsTo(messageId);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingMessageQuestionIgnore> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingMessageQuestionIgnore(
                            Schema.PendingMessageQuestionIgnore.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingMessageQuestionIgnore.COL_MESSAGE_ID.fromDb(c, 1),
                            Schema.PendingMessageQuestionIgnore.COL_QUESTION_ID.fromDb(c, 2),
                            Schema.PendingMessageQuestionIgnore.COL_IGNORE_AT.fromDb(c, 3)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending action clicks for all messages.
     */
    @Override
    public List<PendingMessageActionAction> getPendingMessageActionActions() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingMessageActionActions(db, false, null);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every action-click row on the caller's handle, optionally limited to a message id.
     */
    static List<PendingMessageActionAction> getAllPendingMessageActionActions(
            @NonNull final SQLiteDatabase db,
            final Long messageId) {
        return getPendingMessageActionActions(db, true, messageId);
    }

    /**
     * Reads message id, action id and action time, ordered by actionAt, with the usual optional
     * pending and message filters.
     */
    static private List<PendingMessageActionAction> getPendingMessageActionActions(
            @NonNull final SQLiteDatabase db,
            final boolean all, final Long messageId) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingMessageActionAction")
                .selectColumns(
                        Schema.PendingMessageActionAction.COL_SYNC_ID,
                        Schema.PendingMessageActionAction.COL_MESSAGE_ID,
                        Schema.PendingMessageActionAction.COL_ACTION_ID,
                        Schema.PendingMessageActionAction.COL_ACTION_AT)
                .orderBy(Schema.PendingMessageActionAction.COL_ACTION_AT);
        if (!all) {
            builder.where(Schema.PendingMessageActionAction.COL_IS_PENDING).equalsTo(true);
        }
        if (messageId != null) {
            builder.where(Schema.PendingMessageActionAction.COL_MESSAGE_ID).equalsTo(messageId);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingMessageActionAction> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingMessageActionAction(
                            Schema.PendingMessageActionAction.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingMessageActionAction.COL_MESSAGE_ID.fromDb(c, 1),
                            Schema.PendingMessageActionAction.COL_ACTION_ID.fromDb(c, 2),
                            Schema.PendingMessageActionAction.COL_ACTION_AT.fromDb(c, 3)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending action ignores for all messages.
     */
    @Override
    public List<PendingMessageActionIgnore> getPendingMessageActionIgnores() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingMessageActionIgnores(db, false, null);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every action-ignore row on the caller's handle, optionally for one message.
     */
    static List<PendingMessageActionIgnore> getAllPendingMessageActionIgnores(
            @NonNull final SQLiteDatabase db,
            final Long messageId) {
        return getPendingMessageActionIgnores(db, true, messageId);
    }

    /**
     * Same shape as the action-click reader, but from pendingActionIgnore and ordered by ignoreAt.
     */
    static private List<PendingMessageActionIgnore> getPendingMessageActionIgnores(
            @NonNull final SQLiteDatabase db,
            final boolean all, final Long messageId) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingMessageActionIgnore")
                .selectColumns(
                        Schema.PendingMessageActionIgnore.COL_SYNC_ID,
                        Schema.PendingMessageActionIgnore.COL_MESSAGE_ID,
                        Schema.PendingMessageActionIgnore.COL_ACTION_ID,
                        Schema.PendingMessageActionIgnore.COL_IGNORE_AT)
                .orderBy(Schema.PendingMessageActionIgnore.COL_IGNORE_AT);
        if (!all) {
            builder.where(Schema.PendingMessageActionIgnore.COL_IS_PENDING).equalsTo(true);
        }
        if (messageId != null) {
            builder.where(Schema.PendingMessageActionIgnore.COL_MESSAGE_ID).equalsTo(messageId);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingMessageActionIgnore> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingMessageActionIgnore(
                            Schema.PendingMessageActionIgnore.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingMessageActionIgnore.COL_MESSAGE_ID.fromDb(c, 1),
                            Schema.PendingMessageActionIgnore.COL_ACTION_ID.fromDb(c, 2),
                            Schema.PendingMessageActionIgnore.COL_IGNORE_AT.fromDb(c, 3)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending challenge refusals for every challenge.
     */
    @Override
    public List<PendingChallengeRefuse> getPendingChallengeRefuses() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingChallengeRefuses(db, false, null);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every refusal row on the caller's handle, optionally limited to one challenge id.
     */
    static List<PendingChallengeRefuse> getAllPendingChallengeRefuses(
            @NonNull final SQLiteDatabase db,
            final Long challengeId) {
        return getPendingChallengeRefuses(db, true, challengeId);
    }

    /**
     * Only the sync id and challenge id are stored per refusal, and no orderBy is set, so rows
     * come back in whatever order SQLite returns them.
     */
    static private List<PendingChallengeRefuse> getPendingChallengeRefuses(
            @NonNull final SQLiteDatabase db,
            final boolean all, final Long challengeId) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingChallengeRefuse")
                .selectColumns(
                        Schema.PendingChallengeRefuse.COL_SYNC_ID,
                        Schema.PendingChallengeRefuse.COL_CHALLENGE_ID);
        if (!all) {
            builder.where(Schema.PendingChallengeRefuse.COL_IS_PENDING).equalsTo(true);
        }
        if (challengeId != null) {
            builder.where(Schema.PendingChallengeRefuse.COL_CHALLENGE_ID).equalsTo(challengeId);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingChallengeRefuse> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingChallengeRefuse(
                            Schema.PendingChallengeRefuse.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingChallengeRefuse.COL_CHALLENGE_ID.fromDb(c, 1)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending challenge acceptances for every challenge.
     */
    @Override
    public List<PendingChallengeAccept> getPendingChallengeAccepts() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingChallengeAccepts(db, false, null);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every acceptance row on the caller's handle, optionally limited to one challenge id.
     */
    static List<PendingChallengeAccept> getAllPendingChallengeAccepts(
            @NonNull final SQLiteDatabase db,
            final Long challengeId) {
        return getPendingChallengeAccepts(db, true, challengeId);
    }

    /**
     * Same two columns and same lack of ordering as the refusal reader, taken from
     * pendingChallengeAccept.
     */
    static private List<PendingChallengeAccept> getPendingChallengeAccepts(
            @NonNull final SQLiteDatabase db,
            final boolean all, final Long challengeId) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingChallengeAccept")
                .selectColumns(
                        Schema.PendingChallengeAccept.COL_SYNC_ID,
                        Schema.PendingChallengeAccept.COL_CHALLENGE_ID);
        if (!all) {
            builder.where(Schema.PendingChallengeAccept.COL_IS_PENDING).equalsTo(true);
        }
        if (challengeId != null) {
            builder.where(Schema.PendingChallengeAccept.COL_CHALLENGE_ID).equalsTo(challengeId);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingChallengeAccept> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingChallengeAccept(
                            Schema.PendingChallengeAccept.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingChallengeAccept.COL_CHALLENGE_ID.fromDb(c, 1)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Returns the ids of queued read receipts for messages that the mirrored message table records
     * as sent by senderId. The inner join drops receipts whose message row is missing, and there
     * is no isPending filter. A HashSet collapses several receipts for one message into a single
     * id.
     */
    static Set<Long> getAllPendingSenderReadMessages(@NonNull final SQLiteDatabase db, final long senderId) {
        Check.Argument.isNotNull(db, "db");

        final String SQL_SENDER_READ_MESSAGES =
                "SELECT pm." + Schema.PendingReadMessage.COL_MESSAGE_ID.getName() +
                " FROM pendingReadMessage pm" +
                " INNER JOIN message m" +
                " on m." + Schema.Message.COL_MESSAGE_ID.getName() + " = pm." + Schema.PendingReadMessage.COL_MESSAGE_ID.getName() +
                " WHERE m." + Schema.Message.COL_SENDER_ID.getName() + " = ?";
        // The sender id is bound as a string argument to the single ? placeholder rather than
        // pasted into the SQL text.
        final Cursor c = db.rawQuery(SQL_SENDER_READ_MESSAGES, new String[]{ Long.toString(senderId) });
        try {
            final Set<Long> result = new HashSet<>();
            if (c.moveToFirst()) {
                do {
                    result.add(Schema.PendingReadMessage.COL_MESSAGE_ID.fromDb(c, 0));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Returns every message id in pendingReadMessage, pending or synced, as a set. The selection
     * arguments are null because the query has no placeholders.
     */
    static Set<Long> getAllPendingReadMessages(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        final String SQL_READ_MESSAGES =
                "SELECT " + Schema.PendingReadMessage.COL_MESSAGE_ID.getName() +
                " FROM pendingReadMessage";
        final Cursor c = db.rawQuery(SQL_READ_MESSAGES, null);
        try {
            final Set<Long> result = new HashSet<>();
            if (c.moveToFirst()) {
                do {
                    result.add(Schema.PendingReadMessage.COL_MESSAGE_ID.fromDb(c, 0));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Inline reader for pending user invitations, earliest inviteAt first. Only sync id, watcher
     * id and invite time are selected; the invitation id used by the compaction passes is not part
     * of the result.
     */
    @Override
    public List<PendingWatcherUserInvitation> getPendingWatcherUserInvitations() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingWatcherUserInvitation")
                        .selectColumns(
                                Schema.PendingWatcherUserInvitation.COL_SYNC_ID,
                                Schema.PendingWatcherUserInvitation.COL_WATCHER_ID,
                                Schema.PendingWatcherUserInvitation.COL_INVITE_AT)
                        .where(Schema.PendingWatcherUserInvitation.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingWatcherUserInvitation.COL_INVITE_AT).query();
                try {
                    final List<PendingWatcherUserInvitation> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingWatcherUserInvitation(
                                    Schema.PendingWatcherUserInvitation.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingWatcherUserInvitation.COL_WATCHER_ID.fromDb(c, 1),
                                    Schema.PendingWatcherUserInvitation.COL_INVITE_AT.fromDb(c, 2)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Inline reader for pending email invitations, earliest first, returning the invited address
     * with each row.
     */
    @Override
    public List<PendingWatcherEmailInvitation> getPendingWatcherEmailInvitations() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingWatcherEmailInvitation")
                        .selectColumns(
                                Schema.PendingWatcherEmailInvitation.COL_SYNC_ID,
                                Schema.PendingWatcherEmailInvitation.COL_WATCHER_EMAIL,
                                Schema.PendingWatcherEmailInvitation.COL_INVITE_AT)
                        .where(Schema.PendingWatcherEmailInvitation.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingWatcherEmailInvitation.COL_INVITE_AT).query();
                try {
                    final List<PendingWatcherEmailInvitation> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingWatcherEmailInvitation(
                                    Schema.PendingWatcherEmailInvitation.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingWatcherEmailInvitation.COL_WATCHER_EMAIL.fromDb(c, 1),
                                    Schema.PendingWatcherEmailInvitation.COL_INVITE_AT.fromDb(c, 2)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Inline reader for pending contact invitations. It returns the contact id, display name,
     * phone number and device id in the order they are selected, earliest invite first.
     */
    @Override
    public List<PendingWatcherContactInvitation> getPendingWatcherContactInvitations() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingWatcherContactInvitation")
                        .selectColumns(
                                Schema.PendingWatcherContactInvitation.COL_SYNC_ID,
                                Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_ID,
                                Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_DISPLAY_NAME,
                                Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_PHONE_NUMBER,
                                Schema.PendingWatcherContactInvitation.COL_DEVICE_ID,
                                Schema.PendingWatcherContactInvitation.COL_INVITE_AT)
                        .where(Schema.PendingWatcherContactInvitation.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingWatcherContactInvitation.COL_INVITE_AT).query();
                try {
                    final List<PendingWatcherContactInvitation> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingWatcherContactInvitation(
                                    Schema.PendingWatcherContactInvitation.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_ID.fromDb(c, 1),
                                    Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_DISPLAY_NAME.fromDb(c, 2),
                                    Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_PHONE_NUMBER.fromDb(c, 3),
                                    Schema.PendingWatcherContactInvitation.COL_DEVICE_ID.fromDb(c, 4),
                                    Schema.PendingWatcherContactInvitation.COL_INVITE_AT.fromDb(c, 5)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending watcher deletions.
     */
    @Override
    public List<PendingWatcherDelete> getPendingWatcherDeletes() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingWatcherDeletes(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every watcher-delete row on the caller's handle, including synced rows not yet
     * purged.
     */
    static List<PendingWatcherDelete> getAllPendingWatcherDeletes(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");
        return getPendingWatcherDeletes(db, true);
    }

    /**
     * Each row names the watcher relation to remove and when. Rows are ordered by deleteAt.
     */
    static List<PendingWatcherDelete> getPendingWatcherDeletes(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingWatcherDelete")
                .selectColumns(
                        Schema.PendingWatcherDelete.COL_SYNC_ID,
                        Schema.PendingWatcherDelete.COL_RELATION_ID,
                        Schema.PendingWatcherDelete.COL_DELETE_AT)
                .orderBy(Schema.PendingWatcherDelete.COL_DELETE_AT);
        if (!all) {
            builder.where(Schema.PendingWatcherDelete.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingWatcherDelete> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingWatcherDelete(
                            Schema.PendingWatcherDelete.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingWatcherDelete.COL_RELATION_ID.fromDb(c, 1),
                            Schema.PendingWatcherDelete.COL_DELETE_AT.fromDb(c, 2)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending user-invitation deletes.
     */
    @Override
    public List<PendingUserInvitationDelete> getPendingUserInvitationDeletes() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingUserInvitationDeletes(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every user-invitation delete on the caller's handle, pending or synced.
     */
    static List<PendingUserInvitationDelete> getAllPendingUserInvitationDeletes(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");
        return getPendingUserInvitationDeletes(db, true);
    }

    /**
     * compactUserInvitations calls this with all set to false on its own transactional handle. It
     * selects the invitation id that pass matches on, ordered by deleteAt.
     */
    static List<PendingUserInvitationDelete> getPendingUserInvitationDeletes(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingUserInvitationDelete")
                .selectColumns(
                        Schema.PendingUserInvitationDelete.COL_SYNC_ID,
                        Schema.PendingUserInvitationDelete.COL_INVITATION_ID,
                        Schema.PendingUserInvitationDelete.COL_DELETE_AT)
                .orderBy(Schema.PendingUserInvitationDelete.COL_DELETE_AT);
        if (!all) {
            builder.where(Schema.PendingUserInvitationDelete.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingUserInvitationDelete> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingUserInvitationDelete(
                            Schema.PendingUserInvitationDelete.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingUserInvitationDelete.COL_INVITATION_ID.fromDb(c, 1),
                            Schema.PendingUserInvitationDelete.COL_DELETE_AT.fromDb(c, 2)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending email-invitation deletes.
     */
    @Override
    public List<PendingEmailInvitationDelete> getPendingEmailInvitationDeletes() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingEmailInvitationDeletes(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every email-invitation delete on the caller's handle, pending or synced.
     */
    static List<PendingEmailInvitationDelete> getAllPendingEmailInvitationDeletes(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");
        return getPendingEmailInvitationDeletes(db, true);
    }

    /**
     * Also the source list for compactEmailInvitations. Rows are ordered by deleteAt, with the
     * invitation id at index 1.
     */
    static List<PendingEmailInvitationDelete> getPendingEmailInvitationDeletes(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingEmailInvitationDelete")
                .selectColumns(
                        Schema.PendingEmailInvitationDelete.COL_SYNC_ID,
                        Schema.PendingEmailInvitationDelete.COL_INVITATION_ID,
                        Schema.PendingEmailInvitationDelete.COL_DELETE_AT)
                .orderBy(Schema.PendingEmailInvitationDelete.COL_DELETE_AT);
        if (!all) {
            builder.where(Schema.PendingEmailInvitationDelete.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingEmailInvitationDelete> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingEmailInvitationDelete(
                            Schema.PendingEmailInvitationDelete.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingEmailInvitationDelete.COL_INVITATION_ID.fromDb(c, 1),
                            Schema.PendingEmailInvitationDelete.COL_DELETE_AT.fromDb(c, 2)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Locks, opens a readable handle, and reads pending contact-invitation deletes.
     */
    @Override
    public List<PendingContactInvitationDelete> getPendingContactInvitationDeletes() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                return getPendingContactInvitationDeletes(db, false);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns every contact-invitation delete on the caller's handle, pending or synced.
     */
    static List<PendingContactInvitationDelete> getAllPendingContactInvitationDeletes(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");
        return getPendingContactInvitationDeletes(db, true);
    }

    /**
     * Also the source list for compactContactInvitations. Rows are ordered by deleteAt, with the
     * invitation id at index 1.
     */
    static List<PendingContactInvitationDelete> getPendingContactInvitationDeletes(@NonNull final SQLiteDatabase db, final boolean all) {
        Check.Argument.isNotNull(db, "db");

        final CursorBuilder builder = CursorBuilder.from(db, "pendingContactInvitationDelete")
                .selectColumns(
                        Schema.PendingContactInvitationDelete.COL_SYNC_ID,
                        Schema.PendingContactInvitationDelete.COL_INVITATION_ID,
                        Schema.PendingContactInvitationDelete.COL_DELETE_AT)
                .orderBy(Schema.PendingContactInvitationDelete.COL_DELETE_AT);
        if (!all) {
            builder.where(Schema.PendingContactInvitationDelete.COL_IS_PENDING).equalsTo(true);
        }

        final Cursor c = builder.query();
        try {
            final List<PendingContactInvitationDelete> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    result.add(new PendingContactInvitationDelete(
                            Schema.PendingContactInvitationDelete.COL_SYNC_ID.fromDb(c, 0),
                            Schema.PendingContactInvitationDelete.COL_INVITATION_ID.fromDb(c, 1),
                            Schema.PendingContactInvitationDelete.COL_DELETE_AT.fromDb(c, 2)));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Returns the most recent queued serial number for one battery, or null when none is queued.
     * Sorting by modifyAt descending with limit 1 picks the newest row. Example: rows at modifyAt
     * 100 and 200 for battery 5 return the value written at 200. Synced rows not yet purged are
     * included.
     */
    static String getLastPendingBatterySerialNumber(@NonNull final SQLiteDatabase db, final long batteryId) {
        Check.Argument.isNotNull(db, "db");
        final CursorBuilder builder = CursorBuilder.from(db, "pendingBatterySerialNumberChange")
                .selectColumns(Schema.PendingBatterySerialNumberChange.COL_SERIAL_NUMBER)
                .where(Schema.PendingBatterySerialNumberChange.COL_BATTERY_ID).equalsTo(batteryId)
                .orderByDesc(Schema.PendingBatterySerialNumberChange.COL_MODIFY_AT)
                .limit(1);
        final Cursor c = builder.query();
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return Schema.PendingBatterySerialNumberChange.COL_SERIAL_NUMBER.fromDb(c, 0);
        } finally {
            c.close();
        }
    }

    /**
     * Same newest-row lookup as for the serial number, applied to queued firmware versions of one
     * battery. It returns null when the battery has none.
     */
    static String getLastPendingBatteryFirmwareVersion(@NonNull final SQLiteDatabase db, final long batteryId) {
        Check.Argument.isNotNull(db, "db");
        final CursorBuilder builder = CursorBuilder.from(db, "pendingBatteryFirmwareVersionChange")
                .selectColumns(Schema.PendingBatteryFirmwareVersionChange.COL_FIRMWARE_VERSION)
                .where(Schema.PendingBatteryFirmwareVersionChange.COL_BATTERY_ID).equalsTo(batteryId)
                .orderByDesc(Schema.PendingBatteryFirmwareVersionChange.COL_MODIFY_AT)
                .limit(1);
        final Cursor c = builder.query();
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return Schema.PendingBatteryFirmwareVersionChange.COL_FIRMWARE_VERSION.fromDb(c, 0);
        } finally {
            c.close();
        }
    }

    /**
     * Lists batteries created on the device that the server has not acknowledged yet, ordered by
     * lastSyncAt, with the type decoded by SQLiteUtils. The sync id in each item is the key
     * markPendingBatteryChangeAsSynced later uses to find the row.
     */
    @Override
    public List<PendingBatteryChange> getPendingBatteryChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final CursorBuilder builder = CursorBuilder.from(db, "battery")
                        .selectColumns(
                                Schema.Battery.COL_SYNC_ID,
                                Schema.Battery.COL_BLUETOOTH_ADDRESS,
                                Schema.Battery.COL_TYPE,
                                Schema.Battery.COL_SERIAL_NUMBER,
                                Schema.Battery.COL_LAST_SYNC_AT)
                        .where(Schema.Battery.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.Battery.COL_LAST_SYNC_AT);
                final Cursor c = builder.query();
                try {
                    final List<PendingBatteryChange> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            final PendingBatteryChange sex =
                                    new PendingBatteryChange(Schema.Battery.COL_SYNC_ID.fromDb(c, 0),
                                                             Schema.Battery.COL_BLUETOOTH_ADDRESS.fromDb(c, 1),
                                                             SQLiteUtils.batteryTypeFromDb(Schema.Battery.COL_TYPE.fromDb(c, 2)),
                                                             Schema.Battery.COL_SERIAL_NUMBER.fromDb(c, 3),
                                                             Schema.Battery.COL_LAST_SYNC_AT.fromDb(c, 4));
                            result.add(sex);
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Inline reader for pending serial-number changes, ordered by modifyAt, each tied to a battery
     * id.
     */
    @Override
    public List<PendingBatterySerialNumberChange> getPendingBatterySerialNumberChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingBatterySerialNumberChange")
                        .selectColumns(
                                Schema.PendingBatterySerialNumberChange.COL_SYNC_ID,
                                Schema.PendingBatterySerialNumberChange.COL_BATTERY_ID,
                                Schema.PendingBatterySerialNumberChange.COL_SERIAL_NUMBER,
                                Schema.PendingBatterySerialNumberChange.COL_MODIFY_AT)
                        .where(Schema.PendingBatterySerialNumberChange.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingBatterySerialNumberChange.COL_MODIFY_AT)
                        .query();
                try {
                    final List<PendingBatterySerialNumberChange> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingBatterySerialNumberChange(
                                    Schema.PendingBatterySerialNumberChange.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingBatterySerialNumberChange.COL_BATTERY_ID.fromDb(c, 1),
                                    Schema.PendingBatterySerialNumberChange.COL_SERIAL_NUMBER.fromDb(c, 2),
                                    Schema.PendingBatterySerialNumberChange.COL_MODIFY_AT.fromDb(c, 3)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Inline reader for pending firmware-version changes, ordered by modifyAt.
     */
    @Override
    public List<PendingBatteryFirmwareVersionChange> getPendingBatteryFirmwareVersionChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingBatteryFirmwareVersionChange")
                        .selectColumns(
                                Schema.PendingBatteryFirmwareVersionChange.COL_SYNC_ID,
                                Schema.PendingBatteryFirmwareVersionChange.COL_BATTERY_ID,
                                Schema.PendingBatteryFirmwareVersionChange.COL_FIRMWARE_VERSION,
                                Schema.PendingBatteryFirmwareVersionChange.COL_MODIFY_AT)
                        .where(Schema.PendingBatteryFirmwareVersionChange.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingBatteryFirmwareVersionChange.COL_MODIFY_AT)
                        .query();
                try {
                    final List<PendingBatteryFirmwareVersionChange> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingBatteryFirmwareVersionChange(
                                    Schema.PendingBatteryFirmwareVersionChange.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingBatteryFirmwareVersionChange.COL_BATTERY_ID.fromDb(c, 1),
                                    Schema.PendingBatteryFirmwareVersionChange.COL_FIRMWARE_VERSION.fromDb(c, 2),
                                    Schema.PendingBatteryFirmwareVersionChange.COL_MODIFY_AT.fromDb(c, 3)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Inline reader for pending battery-level changes, oldest first.
     */
    @Override
    public List<PendingBatteryLevelChange> getPendingBatteryLevelChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingBatteryLevelChange")
                        .selectColumns(
                                Schema.PendingBatteryLevelChange.COL_SYNC_ID,
                                Schema.PendingBatteryLevelChange.COL_BATTERY_ID,
                                Schema.PendingBatteryLevelChange.COL_BATTERY_LEVEL,
                                Schema.PendingBatteryLevelChange.COL_MODIFY_AT)
                        .where(Schema.PendingBatteryLevelChange.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingBatteryLevelChange.COL_MODIFY_AT)
                        .query();
                try {
                    final List<PendingBatteryLevelChange> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingBatteryLevelChange(
                                    Schema.PendingBatteryLevelChange.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingBatteryLevelChange.COL_BATTERY_ID.fromDb(c, 1),
                                    Schema.PendingBatteryLevelChange.COL_BATTERY_LEVEL.fromDb(c, 2),
                                    Schema.PendingBatteryLevelChange.COL_MODIFY_AT.fromDb(c, 3)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns the newest queued level for a battery as a boxed Integer, so that null can mean no
     * queued value.
     */
    static Integer getLastPendingBatteryLevel(@NonNull final SQLiteDatabase db, final long batteryId) {
        Check.Argument.isNotNull(db, "db");
        final CursorBuilder builder = CursorBuilder.from(db, "pendingBatteryLevelChange")
                .selectColumns(Schema.PendingBatteryLevelChange.COL_BATTERY_LEVEL)
                .where(Schema.PendingBatteryLevelChange.COL_BATTERY_ID).equalsTo(batteryId)
                .orderByDesc(Schema.PendingBatteryLevelChange.COL_MODIFY_AT)
                .limit(1);
        final Cursor c = builder.query();
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return Schema.PendingBatteryLevelChange.COL_BATTERY_LEVEL.fromDb(c, 0);
        } finally {
            c.close();
        }
    }

    /**
     * Inline reader for pending voltage changes, oldest first.
     */
    @Override
    public List<PendingBatteryVoltageChange> getPendingBatteryVoltageChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingBatteryVoltageChange")
                        .selectColumns(
                                Schema.PendingBatteryVoltageChange.COL_SYNC_ID,
                                Schema.PendingBatteryVoltageChange.COL_BATTERY_ID,
                                Schema.PendingBatteryVoltageChange.COL_VOLTAGE,
                                Schema.PendingBatteryVoltageChange.COL_MODIFY_AT)
                        .where(Schema.PendingBatteryVoltageChange.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingBatteryVoltageChange.COL_MODIFY_AT)
                        .query();
                try {
                    final List<PendingBatteryVoltageChange> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingBatteryVoltageChange(
                                    Schema.PendingBatteryVoltageChange.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingBatteryVoltageChange.COL_BATTERY_ID.fromDb(c, 1),
                                    Schema.PendingBatteryVoltageChange.COL_VOLTAGE.fromDb(c, 2),
                                    Schema.PendingBatteryVoltageChange.COL_MODIFY_AT.fromDb(c, 3)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns the newest queued voltage for a battery, or null when there is none, using the same
     * descending modifyAt with limit 1.
     */
    static Double getLastPendingBatteryVoltage(@NonNull final SQLiteDatabase db, final long batteryId) {
        Check.Argument.isNotNull(db, "db");
        final CursorBuilder builder = CursorBuilder.from(db, "pendingBatteryVoltageChange")
                .selectColumns(Schema.PendingBatteryVoltageChange.COL_VOLTAGE)
                .where(Schema.PendingBatteryVoltageChange.COL_BATTERY_ID).equalsTo(batteryId)
                .orderByDesc(Schema.PendingBatteryVoltageChange.COL_MODIFY_AT)
                .limit(1);
        final Cursor c = builder.query();
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return Schema.PendingBatteryVoltageChange.COL_VOLTAGE.fromDb(c, 0);
        } finally {
            c.close();
        }
    }

    /**
     * Inline reader for pending resistance changes, oldest first.
     */
    @Override
    public List<PendingBatteryResistanceChange> getPendingBatteryResistanceChanges() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                final Cursor c = CursorBuilder.from(db, "pendingBatteryResistanceChange")
                        .selectColumns(
                                Schema.PendingBatteryResistanceChange.COL_SYNC_ID,
                                Schema.PendingBatteryResistanceChange.COL_BATTERY_ID,
                                Schema.PendingBatteryResistanceChange.COL_RESISTANCE,
                                Schema.PendingBatteryResistanceChange.COL_MODIFY_AT)
                        .where(Schema.PendingBatteryResistanceChange.COL_IS_PENDING).equalsTo(true)
                        .orderBy(Schema.PendingBatteryResistanceChange.COL_MODIFY_AT)
                        .query();
                try {
                    final List<PendingBatteryResistanceChange> result = new ArrayList<>();
                    if (c.moveToFirst()) {
                        do {
                            result.add(new PendingBatteryResistanceChange(
                                    Schema.PendingBatteryResistanceChange.COL_SYNC_ID.fromDb(c, 0),
                                    Schema.PendingBatteryResistanceChange.COL_BATTERY_ID.fromDb(c, 1),
                                    Schema.PendingBatteryResistanceChange.COL_RESISTANCE.fromDb(c, 2),
                                    Schema.PendingBatteryResistanceChange.COL_MODIFY_AT.fromDb(c, 3)));
                        } while (c.moveToNext());
                    }
                    return result;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns the newest queued resistance for a battery, or null. Like the other latest-value
     * lookups, it does not filter on isPending.
     */
    static Double getLastPendingBatteryResistance(@NonNull final SQLiteDatabase db, final long batteryId) {
        final CursorBuilder builder = CursorBuilder.from(db, "pendingBatteryResistanceChange")
                .selectColumns(Schema.PendingBatteryResistanceChange.COL_RESISTANCE)
                .where(Schema.PendingBatteryResistanceChange.COL_BATTERY_ID).equalsTo(batteryId)
                .orderByDesc(Schema.PendingBatteryResistanceChange.COL_MODIFY_AT)
                .limit(1);
        final Cursor c = builder.query();
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return Schema.PendingBatteryResistanceChange.COL_RESISTANCE.fromDb(c, 0);
        } finally {
            c.close();
        }
    }

    /**
     * Clears the flag on every pending account change in one statement rather than per item. A row
     * written after the caller read the list is cleared as well, as long as it exists when this
     * runs.
     */
    @Override
    public void markAllPendingAccountChangesAsSynced() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    UpdateBuilder.table(db, "pendingAccountChange")
                            .set(Schema.PendingAccountChange.COL_IS_PENDING, false)
                            .where(Schema.PendingAccountChange.COL_IS_PENDING).equalsTo(true)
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
     * Flags one tutorial-points change as synced by its sync id; the row itself stays until the
     * next update purges it.
     */
    @Override
    public void markPendingTutorialPointsChangeAsSynced(@NonNull final PendingTutorialPointsChange item) {
        markPendingItemAsSynced("pendingTutorialPointsChange", item);
    }

    /**
     * Flags one smoking-profile change as synced through the shared per-item helper.
     */
    @Override
    public void markPendingSmokingProfileChangeAsSynced(@NonNull final PendingSmokingProfileChange item) {
        markPendingItemAsSynced("pendingSmokingProfileChange", item);
    }

    /**
     * Flags one liquid-strength change as synced through the shared per-item helper.
     */
    @Override
    public void markPendingLiquidStrengthChangeAsSynced(@NonNull final PendingLiquidStrengthChange item) {
        markPendingItemAsSynced("pendingLiquidStrengthChange", item);
    }

    /**
     * Flags one cheer as synced; the next update deletes it from pendingEventCheer.
     */
    @Override
    public void markPendingEventCheerAsSynced(@NonNull final PendingEventCheer item) {
        markPendingItemAsSynced("pendingEventCheer", item);
    }

    /**
     * Flags one comment as synced; the next update deletes it from pendingEventComment.
     */
    @Override
    public void markPendingEventCommentAsSynced(@NonNull final PendingEventComment item) {
        markPendingItemAsSynced("pendingEventComment", item);
    }

    /**
     * Flags one consumption change as synced through the shared per-item helper.
     */
    @Override
    public void markPendingConsumptionChangeAsSynced(@NonNull final PendingConsumptionChange item) {
        markPendingItemAsSynced("pendingConsumptionChange", item);
    }

    /**
     * Flags one target change as synced through the shared per-item helper.
     */
    @Override
    public void markPendingTargetChangeAsSynced(@NonNull final PendingTargetChange item) {
        markPendingItemAsSynced("pendingTargetChange", item);
    }

    /**
     * Clears the pending flag on every challenge change at once. This pairs with
     * getAllChallengeChanges, which reads them without a pending filter.
     */
    @Override
    public void markAllPendingChallengeChangesAsSynced() {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    UpdateBuilder.table(db, "pendingChallengeChange")
                            .set(Schema.PendingChallengeChange.COL_IS_PENDING, false)
                            .where(Schema.PendingChallengeChange.COL_IS_PENDING).equalsTo(true)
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
     * Flags one outgoing message as synced; it stays available to getAllPendingReceiverMessages
     * until update purges it.
     */
    @Override
    public void markPendingMessageAsSynced(@NonNull final PendingMessage item) {
        markPendingItemAsSynced("pendingMessage", item);
    }

    /**
     * Flags one read receipt as synced. The two set readers for read messages keep returning it
     * until update purges it.
     */
    @Override
    public void markPendingReadMessageAsSynced(@NonNull final PendingReadMessage item) {
        markPendingItemAsSynced("pendingReadMessage", item);
    }

    /**
     * Flags one answer as synced through the shared helper.
     */
    @Override
    public void markPendingMessageQuestionAnswerAsSynced(@NonNull final PendingMessageQuestionAnswer item) {
        markPendingItemAsSynced("pendingMessageQuestionAnswer", item);
    }

    /**
     * Flags one question ignore as synced through the shared helper.
     */
    @Override
    public void markPendingMessageQuestionIgnoreAsSynced(@NonNull final PendingMessageQuestionIgnore item) {
        markPendingItemAsSynced("pendingMessageQuestionIgnore", item);
    }

    /**
     * Flags one action click as synced through the shared helper.
     */
    @Override
    public void markPendingMessageActionActionAsSynced(@NonNull final PendingMessageActionAction item) {
        markPendingItemAsSynced("pendingMessageActionAction", item);
    }

    /**
     * Flags one action ignore as synced through the shared helper.
     */
    @Override
    public void markPendingMessageActionIgnoreAsSynced(@NonNull final PendingMessageActionIgnore item) {
        markPendingItemAsSynced("pendingMessageActionIgnore", item);
    }

    /**
     * Flags one challenge refusal as synced through the shared helper.
     */
    @Override
    public void markPendingChallengeRefuseAsSynced(@NonNull final PendingChallengeRefuse item) {
        markPendingItemAsSynced("pendingChallengeRefuse", item);
    }

    /**
     * Flags one challenge acceptance as synced through the shared helper.
     */
    @Override
    public void markPendingChallengeAcceptAsSynced(@NonNull final PendingChallengeAccept item) {
        markPendingItemAsSynced("pendingChallengeAccept", item);
    }

    /**
     * Once flagged, the invitation is no longer matched by compactUserInvitations, whose delete
     * looks only at pending invitations.
     */
    @Override
    public void markPendingWatcherUserInvitationAsSynced(@NonNull final PendingWatcherUserInvitation item) {
        markPendingItemAsSynced("pendingWatcherUserInvitation", item);
    }

    /**
     * Once flagged, the email invitation is no longer matched by compactEmailInvitations.
     */
    @Override
    public void markPendingWatcherEmailInvitationAsSynced(@NonNull final PendingWatcherEmailInvitation item) {
        markPendingItemAsSynced("pendingWatcherEmailInvitation", item);
    }

    /**
     * Once flagged, the contact invitation is no longer matched by compactContactInvitations.
     */
    @Override
    public void markPendingWatcherContactInvitationAsSynced(@NonNull final PendingWatcherContactInvitation item) {
        markPendingItemAsSynced("pendingWatcherContactInvitation", item);
    }

    /**
     * Flags one watcher deletion as synced through the shared helper.
     */
    @Override
    public void markPendingWatcherDeleteAsSynced(@NonNull final PendingWatcherDelete item) {
        markPendingItemAsSynced("pendingWatcherDelete", item);
    }

    /**
     * Flags one user-invitation delete as synced, which also takes it out of the list
     * compactUserInvitations reads.
     */
    @Override
    public void markPendingUserInvitationDeleteAsSynced(@NonNull final PendingUserInvitationDelete item) {
        markPendingItemAsSynced("pendingUserInvitationDelete", item);
    }

    /**
     * Flags one email-invitation delete as synced, which also takes it out of the list
     * compactEmailInvitations reads.
     */
    @Override
    public void markPendingEmailInvitationDeleteAsSynced(@NonNull final PendingEmailInvitationDelete item) {
        markPendingItemAsSynced("pendingEmailInvitationDelete", item);
    }

    /**
     * Flags one contact-invitation delete as synced, which also takes it out of the list
     * compactContactInvitations reads.
     */
    @Override
    public void markPendingContactInvitationDeleteAsSynced(@NonNull final PendingContactInvitationDelete item) {
        markPendingItemAsSynced("pendingContactInvitationDelete", item);
    }

    /**
     * Runs once the server has accepted a battery created on the device. It clears the battery
     * row's isPending, replaces its batteryId with the server's id, and moves every field change
     * in the five battery queues from the old id to the new one. Example: a row with sync id s1
     * and battery id 7 becomes battery id 812, and every queued level, voltage, resistance, serial
     * or firmware change for 7 then refers to 812.
     */
    @Override
    public void markPendingBatteryChangeAsSynced(@NonNull final PendingBatteryChange item, final long batteryId) {
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    // Get old battery ID
                    final long oldBatteryId;
                    final Cursor c = CursorBuilder.from(db, "battery")
                            .selectColumns(Schema.Battery.COL_BATTERY_ID)
                            .where(Schema.Battery.COL_SYNC_ID).equalsTo(item.getSyncId())
                            .query();
                    try {
                        // An unknown sync id throws IllegalStateException. The transaction is then
                        // never marked successful, so nothing in this call is written.
                        if (!c.moveToFirst()) {
                            throw new IllegalStateException("Cannot find battery with specified sync id.");
                        }
                        // The old id has to be captured before the battery row is rewritten,
                        // because the update below replaces it and the queue rewrites need it as
                        // their match value.
                        oldBatteryId = Schema.Battery.COL_BATTERY_ID.fromDb(c, 0);
                    } finally {
                        c.close();
                    }

                    // Update battery entry
                    UpdateBuilder.table(db, "battery")
                            .set(Schema.Battery.COL_IS_PENDING, false)
                            .set(Schema.Battery.COL_BATTERY_ID, batteryId)
                            .where(Schema.Battery.COL_SYNC_ID).equalsTo(item.getSyncId())
                            .expect(1)
                            .update();

                    // Update battery ID in other tables referencing old battery ID
                    UpdateBuilder.table(db, "pendingBatterySerialNumberChange")
                            .set(Schema.PendingBatterySerialNumberChange.COL_BATTERY_ID, batteryId)
                            .where(Schema.PendingBatterySerialNumberChange.COL_BATTERY_ID).equalsTo(oldBatteryId)
                            .update();
                    // Like the serial-number rewrite just above, this matches every row with the
                    // old id, whether pending or synced. If the server id equals the old id, these
                    // updates store the same value and change nothing.
                    UpdateBuilder.table(db, "pendingBatteryFirmwareVersionChange")
                            .set(Schema.PendingBatteryFirmwareVersionChange.COL_BATTERY_ID, batteryId)
                            .where(Schema.PendingBatteryFirmwareVersionChange.COL_BATTERY_ID).equalsTo(oldBatteryId)
                            .update();
                    // Rewrites the battery id in queued level changes from the old local id to the
                    // server id, in the same transaction as the battery row.
                    UpdateBuilder.table(db, "pendingBatteryLevelChange")
                            .set(Schema.PendingBatteryLevelChange.COL_BATTERY_ID, batteryId)
                            .where(Schema.PendingBatteryLevelChange.COL_BATTERY_ID).equalsTo(oldBatteryId)
                            .update();
                    // Rewrites the battery id in queued voltage changes from the old local id to
                    // the server id.
                    UpdateBuilder.table(db, "pendingBatteryVoltageChange")
                            .set(Schema.PendingBatteryVoltageChange.COL_BATTERY_ID, batteryId)
                            .where(Schema.PendingBatteryVoltageChange.COL_BATTERY_ID).equalsTo(oldBatteryId)
                            .update();
                    // Rewrites the battery id in queued resistance changes. This is the last of
                    // the five queues, after which the transaction is marked successful.
                    UpdateBuilder.table(db, "pendingBatteryResistanceChange")
                            .set(Schema.PendingBatteryResistanceChange.COL_BATTERY_ID, batteryId)
                            .where(Schema.PendingBatteryResistanceChange.COL_BATTERY_ID).equalsTo(oldBatteryId)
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

    @Override
    public void markPendingBatterySerialNumberChangeAsSynced(@NonNull final PendingBatterySerialNumberChange item) {
        markPendingItemAsSynced("pendingBatterySerialNumberChange", item);
    }

    @Override
    public void markPendingBatteryFirmwareVersionChangeAsSynced(@NonNull final PendingBatteryFirmwareVersionChange item) {
        markPendingItemAsSynced("pendingBatteryFirmwareVersionChange", item);
    }

    @Override
    public void markPendingBatteryLevelChangeAsSynced(@NonNull final PendingBatteryLevelChange item) {
        markPendingItemAsSynced("pendingBatteryLevelChange", item);
    }

    @Override
    public void markPendingBatteryVoltageChangeAsSynced(@NonNull final PendingBatteryVoltageChange item) {
        markPendingItemAsSynced("pendingBatteryVoltageChange", item);
    }

    @Override
    public void markPendingBatteryResistanceChangeAsSynced(@NonNull final PendingBatteryResistanceChange item) {
        markPendingItemAsSynced("pendingBatteryResistanceChange", item);
    }

    /**
     * Used by every per-item marker. It sets isPending to false on the row of tableName whose
     * syncId matches the item, through the generic Schema.PendingItem columns, so each table
     * passed in has to use those same column names. The builder is told to expect one affected
     * row. The arguments are checked before SYNC_ROOT is taken, and the row itself stays until
     * update removes it.
     */
    private void markPendingItemAsSynced(final String tableName, @NonNull final ICanBeSynced item) {
        Check.Argument.isNotNull(tableName, "tableName");
        Check.Argument.isNotNull(item, "item");
        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    UpdateBuilder.table(db, tableName)
                            .set(Schema.PendingItem.COL_IS_PENDING, false)
                            .where(Schema.PendingItem.COL_SYNC_ID).equalsTo(item.getSyncId())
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
}
