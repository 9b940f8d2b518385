/*
 * Records battery changes made while offline, as rows in a local SQLite database, for a later sync
 * to pick up. setNewBattery clears the current flag on existing battery rows and inserts a new
 * current battery. Each save method looks up the current battery's id and adds a row to its own
 * pending-change table, tagged with a fresh sync id, a pending flag and a modify time. Each method
 * runs inside the SYNC_ROOT lock and one transaction, and opens and then closes its own writable
 * database.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.enums.BatteryType;
import com.galroren.core.offline.update.ICanUpdateOfflineBattery;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.InsertBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.sqlite.utils.UpdateBuilder;
import com.galroren.core.utils.Check;

import java.util.Date;

public class SQLiteUpdateOfflineBattery extends SQLiteBased implements ICanUpdateOfflineBattery {

    public SQLiteUpdateOfflineBattery(final DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Switches the current battery in two steps that commit together. First every row flagged
     * current is set to not current. Then a new row is inserted with a sequence-generated id and
     * the current flag set. Because both steps share one transaction, a failed insert also rolls
     * back the cleared flags, so the old current battery stays current.
     */
    @Override
    public void setNewBattery(@NonNull final String bluetoothAddress, @NonNull final String serialNumber) {
        Check.Argument.isNotNull(bluetoothAddress, "bluetoothAddress");
        Check.Argument.isNotNull(serialNumber, "serialNumber");

        // lock, as we don't want any other thread to overwrite current battery settings
        synchronized (SYNC_ROOT) {
            // A writable handle is fetched on each call and closed in the outer finally, so no
            // handle outlives the method.
            final SQLiteDatabase db = getDbHelper().getWritableDatabase();

            try {

                db.beginTransaction();

                try {
                    // update all current batteries to set current to false
                    UpdateBuilder.table(db, "battery")
                        .set(Schema.Battery.COL_IS_CURRENT, false)
                        .where(Schema.Battery.COL_IS_CURRENT).equalsTo(true)
                        .update();

                    // create a new battery
                    final long newBatteryId = generateIdFromSequence(db);

                    // The new row is marked pending so a sync picks it up. Its type is always
                    // E_CIG_0 whatever device is passed, and its last-sync time is the moment of
                    // insertion.
                    InsertBuilder.table(db, "battery")
                        .set(Schema.Battery.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.Battery.COL_IS_PENDING, true)
                        .set(Schema.Battery.COL_BATTERY_ID, newBatteryId)
                        .set(Schema.Battery.COL_IS_CURRENT, true)
                        .set(Schema.Battery.COL_BLUETOOTH_ADDRESS, bluetoothAddress)
                        .set(Schema.Battery.COL_TYPE, BatteryType.E_CIG_0)
                        .set(Schema.Battery.COL_SERIAL_NUMBER, serialNumber)
                        .set(Schema.Battery.COL_LAST_SYNC_AT, new Date())
                        .insert();

                    // Without this call, endTransaction rolls back both the flag update and the
                    // insert.
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }

            }
            finally {
                // Closing happens only after endTransaction has run in the inner finally, so the
                // transaction is finished first.
                db.close();
            }
        }
    }

    /**
     * Leaves the battery row itself untouched. It appends a pending serial-number change that
     * points at the current battery, to be applied when synced.
     */
    @Override
    public void saveSerialNumberOfTheCurrentBattery(@NonNull final String serialNumber) {
        Check.Argument.isNotNull(serialNumber, "serialNumber");

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {

                db.beginTransaction();

                try {
                    // The lookup runs in the same transaction and under the same lock as the
                    // insert, so setNewBattery cannot swap the current battery in between.
                    final long batteryId = getCurrentBatteryId(db);

                    InsertBuilder.table(db, "pendingBatterySerialNumberChange")
                        .set(Schema.PendingBatterySerialNumberChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingBatterySerialNumberChange.COL_IS_PENDING, true)
                        .set(Schema.PendingBatterySerialNumberChange.COL_BATTERY_ID, batteryId)
                        .set(Schema.PendingBatterySerialNumberChange.COL_SERIAL_NUMBER, serialNumber)
                        .set(Schema.PendingBatterySerialNumberChange.COL_MODIFY_AT, new Date())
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
     * Same flow as the serial-number save, but writes the firmware version to its own pending
     * table. Each call adds a new row, so repeated saves queue several changes.
     */
    @Override
    public void saveFirmwareVersionOfTheCurrentBattery(@NonNull final String firmwareVersion) {
        Check.Argument.isNotNull(firmwareVersion, "firmwareVersion");

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {

                db.beginTransaction();

                try {
                    final long batteryId = getCurrentBatteryId(db);

                    InsertBuilder.table(db, "pendingBatteryFirmwareVersionChange")
                        .set(Schema.PendingBatteryFirmwareVersionChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingBatteryFirmwareVersionChange.COL_IS_PENDING, true)
                        .set(Schema.PendingBatteryFirmwareVersionChange.COL_BATTERY_ID, batteryId)
                        .set(Schema.PendingBatteryFirmwareVersionChange.COL_FIRMWARE_VERSION, firmwareVersion)
                        .set(Schema.PendingBatteryFirmwareVersionChange.COL_MODIFY_AT, new Date())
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
     * The level is stored exactly as given. No range check is made, so any int, negative ones
     * included, is queued.
     */
    @Override
    public void saveBatteryLevelOfTheCurrentBattery(final int batteryLevel) {

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {

                db.beginTransaction();

                try {
                    final long batteryId = getCurrentBatteryId(db);

                    InsertBuilder.table(db, "pendingBatteryLevelChange")
                        .set(Schema.PendingBatteryLevelChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingBatteryLevelChange.COL_IS_PENDING, true)
                        .set(Schema.PendingBatteryLevelChange.COL_BATTERY_ID, batteryId)
                        .set(Schema.PendingBatteryLevelChange.COL_BATTERY_LEVEL, batteryLevel)
                        .set(Schema.PendingBatteryLevelChange.COL_MODIFY_AT, new Date())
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
     * Queues a voltage reading for the current battery. The value is stored unchecked.
     */
    @Override
    public void saveVoltageForOfCurrentBattery(final double voltage) {

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {

                db.beginTransaction();

                try {
                    final long batteryId = getCurrentBatteryId(db);

                    InsertBuilder.table(db, "pendingBatteryVoltageChange")
                        .set(Schema.PendingBatteryVoltageChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingBatteryVoltageChange.COL_IS_PENDING, true)
                        .set(Schema.PendingBatteryVoltageChange.COL_BATTERY_ID, batteryId)
                        .set(Schema.PendingBatteryVoltageChange.COL_VOLTAGE, voltage)
                        .set(Schema.PendingBatteryVoltageChange.COL_MODIFY_AT, new Date())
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
     * Queues a resistance reading for the current battery in the same way as the voltage save.
     */
    @Override
    public void saveResistanceOfTheCurrentBattery(final double resistance) {

        synchronized (SYNC_ROOT) {

            final SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {

                db.beginTransaction();

                try {
                    final long batteryId = getCurrentBatteryId(db);

                    InsertBuilder.table(db, "pendingBatteryResistanceChange")
                        .set(Schema.PendingBatteryResistanceChange.COL_SYNC_ID, SQLiteUtils.generateSyncId())
                        .set(Schema.PendingBatteryResistanceChange.COL_IS_PENDING, true)
                        .set(Schema.PendingBatteryResistanceChange.COL_BATTERY_ID, batteryId)
                        .set(Schema.PendingBatteryResistanceChange.COL_RESISTANCE, resistance)
                        .set(Schema.PendingBatteryResistanceChange.COL_MODIFY_AT, new Date())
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
     * Selects only the battery-id column, so the value is read from column index 0. It returns
     * null when no row is flagged current. If several rows match, it takes whichever row the
     * cursor returns first.
     */
    private static Long getCurrentBatteryId(@NonNull final SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        final Cursor c = CursorBuilder.from(db, "battery")
            .selectColumns(Schema.Battery.COL_BATTERY_ID)
            .where(Schema.Battery.COL_IS_CURRENT).equalsTo(true)
            .query();

        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return Schema.Battery.COL_BATTERY_ID.fromDb(c, 0);
        }
        finally {
            // The cursor is closed on both return paths, including the early null return.
            c.close();
        }
    }
}
