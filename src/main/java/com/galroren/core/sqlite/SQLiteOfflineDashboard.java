package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.enums.ConsumptionChangeType;
import com.galroren.core.enums.ConsumptionDataType;
import com.galroren.core.enums.TargetType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.Target;
import com.galroren.core.offline.challenges.Challenge;
import com.galroren.core.offline.dashboard.Dashboard;
import com.galroren.core.offline.dashboard.IProvideOfflineDashboard;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.offline.watchers.AcceptedWatcher;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.sync.offline.PendingConsumptionChange;
import com.galroren.core.sync.offline.PendingTargetChange;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.DateUtils;
import com.galroren.core.utils.YearMonthDay;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dashboard of the current user, from the local database overlaid with the changes still
 * queued for synchronization. Returns null while nobody is signed in.
 */
public class SQLiteOfflineDashboard extends SQLiteBased implements IProvideOfflineDashboard {

    /**
     * Reads the current challenge, on the same database and under the same lock.
     */
    private final SQLiteOfflineChallenges mOfflineChallenges;

    public SQLiteOfflineDashboard(DbHelper dbHelper) {
        super(dbHelper);

        mOfflineChallenges = new SQLiteOfflineChallenges(dbHelper);
    }

    /**
     * Daily consumptions run without a gap from the first day anything was consumed to today, the
     * last entry, each with the target that held that day.
     */
    @Override
    public Dashboard getDashboard() {
        synchronized (SYNC_ROOT) {
            // Taken under the same hold of the lock as the rest, so all parts describe one state.
            Challenge currentChallenge = mOfflineChallenges.getCurrentChallenge();

            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                // Includes the queued tutorial points and account changes.
                UserProfile userProfile = SQLiteOfflineProfile.getUserProfile(db);
                if (userProfile == null) {
                    return null;
                }

                List<AcceptedWatcher> watchers = SQLiteOfflineWatchers.getAcceptedWatchers(db, userProfile.getUserId());
                int nrOfUnreadMessages = 0;
                for (AcceptedWatcher watcher : watchers) {
                    nrOfUnreadMessages += watcher.getNrOfUnreadMessages();
                }

                List<TargetRow> targets = getTargets(db);
                List<PendingTargetChange> pendingTargetChanges = SQLiteSyncOffline.getAllTargetChanges(db);
                YearMonthDay today = DateUtils.getDailyConsumptionDate(new Date());

                Dashboard dashboard = new Dashboard(
                        isTutorialMissing(db, userProfile.getUserId()),
                        userProfile.getTotalPoints(),
                        watchers.size(),
                        nrOfUnreadMessages,
                        userProfile.getAccountInfo().getCoach(),
                        getCurrentTarget(targets, pendingTargetChanges, today),
                        currentChallenge);
                dashboard.getDailyConsumptions().addAll(getDailyConsumptions(db, targets, pendingTargetChanges, today));
                return dashboard;
            } finally {
                db.close();
            }
        }
    }

    /**
     * The target now in force. The latest queued target change wins; without one, the stored
     * target declared last among those not ended before today, if any. The caller owns the
     * database and the lock.
     */
    static Target getCurrentTarget(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        return getCurrentTarget(getTargets(db), SQLiteSyncOffline.getAllTargetChanges(db), DateUtils.getDailyConsumptionDate(new Date()));
    }

    private static Target getCurrentTarget(@NonNull List<TargetRow> targets, @NonNull List<PendingTargetChange> pendingTargetChanges, @NonNull YearMonthDay today) {
        // Queued changes come oldest first, so the last one is the latest.
        if (!pendingTargetChanges.isEmpty()) {
            PendingTargetChange pendingTargetChange = pendingTargetChanges.get(pendingTargetChanges.size() - 1);
            return new Target(pendingTargetChange.getTargetType(), pendingTargetChange.getTargetValue());
        }

        // Targets come oldest declared first, so the last match is the latest declared.
        Target currentTarget = null;
        for (TargetRow target : targets) {
            if (target.mActiveEndDay == null || !target.mActiveEndDay.before(today)) {
                currentTarget = new Target(target.mType, target.mValue);
            }
        }
        return currentTarget;
    }

    /**
     * The target that held on day: a queued change made on that day or before wins, the latest
     * one; otherwise the stored target declared last whose active days include day. Active days
     * left null are open.
     */
    private static Target getTargetOfDay(@NonNull List<TargetRow> targets, @NonNull List<PendingTargetChange> pendingTargetChanges, @NonNull YearMonthDay day) {
        Target target = null;
        for (PendingTargetChange pendingTargetChange : pendingTargetChanges) {
            if (!DateUtils.getDailyConsumptionDate(pendingTargetChange.getChangedAt()).after(day)) {
                target = new Target(pendingTargetChange.getTargetType(), pendingTargetChange.getTargetValue());
            }
        }
        if (target != null) {
            return target;
        }

        for (TargetRow row : targets) {
            if ((row.mActiveStartDay == null || !row.mActiveStartDay.after(day))
                    && (row.mActiveEndDay == null || !row.mActiveEndDay.before(day))) {
                target = new Target(row.mType, row.mValue);
            }
        }
        return target;
    }

    /**
     * Stored days with the queued consumption changes applied in the order they were made: an add
     * (or a puff from the device) adds its amount to the day it falls on, an edit sets the day's
     * count. Liquid and nicotine are computed by the server and stay as stored. A day without a
     * stored row gets a negative id made from its date, so every day keeps a distinct id.
     */
    private static List<DailyConsumption> getDailyConsumptions(@NonNull SQLiteDatabase db,
                                                               @NonNull List<TargetRow> targets,
                                                               @NonNull List<PendingTargetChange> pendingTargetChanges,
                                                               @NonNull YearMonthDay today) {
        Check.Argument.isNotNull(db, "db");

        Map<YearMonthDay, DayRow> days = new HashMap<>();
        YearMonthDay firstDay = today;
        YearMonthDay lastDay = today;

        Cursor c = CursorBuilder.from(db, "dailyConsumption")
                .selectColumns(
                        Schema.DailyConsumption.COL_DAILY_CONSUMPTION_ID,
                        Schema.DailyConsumption.COL_DAY,
                        Schema.DailyConsumption.COL_NR_OF_CIGS,
                        Schema.DailyConsumption.COL_NR_OF_PUFFS,
                        Schema.DailyConsumption.COL_LIQUID_CONSUMED,
                        Schema.DailyConsumption.COL_NICOTINE)
                .orderBy(Schema.DailyConsumption.COL_DAY)
                .query();
        try {
            if (c.moveToFirst()) {
                do {
                    DayRow row = new DayRow(Schema.DailyConsumption.COL_DAILY_CONSUMPTION_ID.fromDb(c, 0));
                    row.mNrOfCigs = Schema.DailyConsumption.COL_NR_OF_CIGS.fromDb(c, 2);
                    row.mNrOfPuffs = Schema.DailyConsumption.COL_NR_OF_PUFFS.fromDb(c, 3);
                    row.mLiquidConsumed = Schema.DailyConsumption.COL_LIQUID_CONSUMED.fromDb(c, 4);
                    row.mNicotine = Schema.DailyConsumption.COL_NICOTINE.fromDb(c, 5);

                    YearMonthDay day = Schema.DailyConsumption.COL_DAY.fromDb(c, 1);
                    days.put(day, row);
                    firstDay = day.before(firstDay) ? day : firstDay;
                    lastDay = day.after(lastDay) ? day : lastDay;
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }

        // Synced changes count as well until the next update brings their effect from the server.
        for (PendingConsumptionChange change : SQLiteSyncOffline.getAllConsumptionChanges(db)) {
            YearMonthDay day = DateUtils.getDailyConsumptionDate(change.getChangedAt());
            DayRow row = days.get(day);
            if (row == null) {
                row = new DayRow(getIdOfDayWithoutRow(day));
                days.put(day, row);
                firstDay = day.before(firstDay) ? day : firstDay;
                lastDay = day.after(lastDay) ? day : lastDay;
            }

            boolean isEdit = change.getChangeType() == ConsumptionChangeType.EDIT;
            if (change.getDataType() == ConsumptionDataType.CIG) {
                row.mNrOfCigs = isEdit ? change.getAmount() : row.mNrOfCigs + change.getAmount();
            } else if (change.getDataType() == ConsumptionDataType.PUFF) {
                row.mNrOfPuffs = isEdit ? change.getAmount() : row.mNrOfPuffs + change.getAmount();
            }
        }

        List<DailyConsumption> dailyConsumptions = new ArrayList<>();
        for (YearMonthDay day = firstDay; !day.after(lastDay); day = day.next()) {
            DayRow row = days.get(day);
            if (row == null) {
                row = new DayRow(getIdOfDayWithoutRow(day));
            }
            dailyConsumptions.add(new DailyConsumption(
                    row.mId,
                    day,
                    row.mNrOfCigs,
                    row.mNrOfPuffs,
                    row.mLiquidConsumed,
                    row.mNicotine,
                    getTargetOfDay(targets, pendingTargetChanges, day)));
        }
        return dailyConsumptions;
    }

    /**
     * For example, 2016-03-07 gives -20160307.
     */
    private static long getIdOfDayWithoutRow(@NonNull YearMonthDay day) {
        return -((long) day.getYear() * 10000 + day.getMonth() * 100 + day.getDay());
    }

    /**
     * Stored targets, oldest declared first.
     */
    private static List<TargetRow> getTargets(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        Cursor c = CursorBuilder.from(db, "target")
                .selectColumns(
                        Schema.Target.COL_TYPE,
                        Schema.Target.COL_VALUE,
                        Schema.Target.COL_ACTIVE_START_DAY,
                        Schema.Target.COL_ACTIVE_END_DAY)
                .orderBy(Schema.Target.COL_DECLARED_START_TIME)
                .query();
        try {
            List<TargetRow> targets = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    targets.add(new TargetRow(
                            SQLiteUtils.targetTypeFromDb(Schema.Target.COL_TYPE.fromDb(c, 0)),
                            Schema.Target.COL_VALUE.fromDb(c, 1),
                            Schema.Target.COL_ACTIVE_START_DAY.fromDb(c, 2),
                            Schema.Target.COL_ACTIVE_END_DAY.fromDb(c, 3)));
                } while (c.moveToNext());
            }
            return targets;
        } finally {
            c.close();
        }
    }

    /**
     * True while the missingTutorial row of the user, written at sign-up, still says missing.
     */
    private static boolean isTutorialMissing(@NonNull SQLiteDatabase db, long userId) {
        Check.Argument.isNotNull(db, "db");

        Cursor c = CursorBuilder.from(db, "missingTutorial")
                .selectColumns(Schema.MissingTutorial.COL_USER_ID)
                .where(Schema.MissingTutorial.COL_USER_ID).equalsTo(userId)
                .where(Schema.MissingTutorial.COL_MISSING).equalsTo(true)
                .query();
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static final class TargetRow {
        private final TargetType mType;
        private final int mValue;
        private final YearMonthDay mActiveStartDay;
        private final YearMonthDay mActiveEndDay;

        private TargetRow(TargetType type, int value, YearMonthDay activeStartDay, YearMonthDay activeEndDay) {
            mType = type;
            mValue = value;
            mActiveStartDay = activeStartDay;
            mActiveEndDay = activeEndDay;
        }
    }

    /**
     * The consumption of one day while it is being put together.
     */
    private static final class DayRow {
        private final long mId;
        private int mNrOfCigs;
        private int mNrOfPuffs;
        private int mLiquidConsumed;
        private float mNicotine;

        private DayRow(long id) {
            mId = id;
        }
    }
}
