/*
 * Queues consumption changes made offline as rows in the pending consumption table: a cigarette
 * added now, a day's cigarette count edited, or a puff reported by the device. Puffs are
 * deduplicated through a collected-puff table. addOnePuff checks that table and, only for an
 * unseen start and end pair, writes both the pending change and the collected record in one
 * transaction. Each public method holds the SYNC_ROOT lock and opens and closes its own writable
 * database.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.enums.ConsumptionChangeType;
import com.galroren.core.enums.ConsumptionDataType;
import com.galroren.core.offline.update.ICanUpdateOfflineConsumption;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.InsertBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.DateUtils;
import com.galroren.core.utils.YearMonthDay;

import java.util.Date;

public class SQLiteUpdateOfflineConsumption extends SQLiteBased implements ICanUpdateOfflineConsumption {

    public SQLiteUpdateOfflineConsumption(final DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Stores an ADD change of amount 1, dated at the moment of the call.
     */
    @Override
    public void addOneCigaretteNow() {

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();

                try {
                    InsertBuilder.table(db, "pendingConsumptionChange")
                        .set(Schema.PendingConsumptionChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingConsumptionChange.COL_IS_PENDING, true)
                        .set(Schema.PendingConsumptionChange.COL_CHANGE_AT, new Date())
                        .set(Schema.PendingConsumptionChange.COL_DATA_TYPE, ConsumptionDataType.CIG)
                        .set(Schema.PendingConsumptionChange.COL_CHANGE_TYPE, ConsumptionChangeType.ADD)
                        .set(Schema.PendingConsumptionChange.COL_AMOUNT, 1)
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

    @Override
    public void changeCigarettes(@NonNull final YearMonthDay day, final int nrOfCigs) {
        Check.Argument.isNotNull(day, "day");
        // Zero is accepted, so a day's count can be edited down to none.
        Check.Argument.isNotNegative(nrOfCigs, "nrOfCigs");

        synchronized (SYNC_ROOT) {
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {
                db.beginTransaction();

                final Date now = new Date();

                // For today's day the change is dated now. For any other day it is dated at the
                // end of that day as DateUtils computes it, so an edit to a past day sorts after
                // that day's other changes.
                final Date changeAt = DateUtils.isDailyConsumptionToday(day, now)
                    ? now
                    : DateUtils.getDailyConsumptionDateEnd(day);

                try {
                    InsertBuilder.table(db, "pendingConsumptionChange")
                        .set(Schema.PendingConsumptionChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingConsumptionChange.COL_IS_PENDING, true)
                        .set(Schema.PendingConsumptionChange.COL_CHANGE_AT, changeAt)
                        .set(Schema.PendingConsumptionChange.COL_DATA_TYPE, ConsumptionDataType.CIG)
                        .set(Schema.PendingConsumptionChange.COL_CHANGE_TYPE, ConsumptionChangeType.EDIT)
                        .set(Schema.PendingConsumptionChange.COL_AMOUNT, nrOfCigs)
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

    /**
     * Returns true only when the puff was new and queued. A second call with the same start and
     * end writes nothing and returns false.
     */
    @Override
    public boolean addOnePuff(@NonNull final Date startAt, @NonNull final Date endAt) {
        Check.Argument.isNotNull(startAt, "startAt");
        Check.Argument.isNotNull(endAt, "endAt");

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.beginTransaction();

                try {
                    // The check and the insert share one transaction and the lock, so two
                    // concurrent calls with the same puff cannot both save it.
                    final boolean wasCollected = wasPuffCollected(db, startAt, endAt);

                    if (!wasCollected) {
                        savePuff(db, startAt, endAt);
                    }

                    // The transaction is committed even when nothing was written, which leaves the
                    // database unchanged for a duplicate.
                    db.setTransactionSuccessful();
                    return !wasCollected;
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
     * A puff counts as collected only when a stored row matches both start and end exactly. A puff
     * that merely overlaps a stored one is treated as new.
     */
    private boolean wasPuffCollected(@NonNull final SQLiteDatabase db,
                                     @NonNull final Date startAt,
                                     @NonNull final Date endAt) {
        Check.Argument.isNotNull(startAt, "startAt");
        Check.Argument.isNotNull(endAt, "endAt");

        final Cursor c = CursorBuilder.from(db, "collectedPuff")
            .where(Schema.CollectedPuff.COL_START_AT).equalsTo(startAt)
            .where(Schema.CollectedPuff.COL_END_AT).equalsTo(endAt)
            .query();

        try {
            return c.moveToFirst();
        }
        finally {
            c.close();
        }
    }

    /**
     * Writes two rows: a pending DEVICE change for the sync, and a collected-puff record that
     * later calls to wasPuffCollected find.
     */
    private void savePuff(@NonNull final SQLiteDatabase db,
                          @NonNull final Date startAt,
                          @NonNull final Date endAt) {
        Check.Argument.isNotNull(startAt, "startAt");
        Check.Argument.isNotNull(endAt, "endAt");

        InsertBuilder.table(db, "pendingConsumptionChange")
            .set(Schema.PendingConsumptionChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
            .set(Schema.PendingConsumptionChange.COL_IS_PENDING, true)
            .set(Schema.PendingConsumptionChange.COL_CHANGE_AT, startAt)
            .set(Schema.PendingConsumptionChange.COL_DURATION, (int)Math.ceil((endAt.getTime() - startAt.getTime()) / 1000.0))
            .set(Schema.PendingConsumptionChange.COL_DATA_TYPE, ConsumptionDataType.PUFF)
            .set(Schema.PendingConsumptionChange.COL_CHANGE_TYPE, ConsumptionChangeType.DEVICE)
            .set(Schema.PendingConsumptionChange.COL_AMOUNT, 1)
            .insert();

        InsertBuilder.table(db, "collectedPuff")
            .set(Schema.CollectedPuff.COL_START_AT, startAt)
            .set(Schema.CollectedPuff.COL_END_AT, endAt)
            .insert();
    }

}
