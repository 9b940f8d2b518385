/*
 * Reads the current battery from the local SQLite database and overlays values that have not been
 * synchronised yet. getBattery holds the SYNC_ROOT lock inherited from SQLiteBased and opens a
 * readable database. It returns null unless a profile is signed in. Otherwise it loads the row
 * flagged as current and passes it through applyPendingChanges, which asks SQLiteSyncOffline for
 * the last pending value of each editable field. The database is closed in a finally block on
 * every path.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.offline.battery.Battery;
import com.galroren.core.offline.battery.IProvideOfflineBattery;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.utils.Check;

public class SQLiteOfflineBattery extends SQLiteBased implements IProvideOfflineBattery {
    public SQLiteOfflineBattery(DbHelper dbHelper)
    {
        super(dbHelper);
    }

    @Override
    public Battery getBattery() {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                // With no signed-in profile, null is returned before the battery table is read.
                if (!SQLiteOfflineProfile.isSignedIn(db)) {
                    return null;
                }

                // If no current battery row exists, the lookup returns null and
                // applyPendingChanges passes that null straight back.
                return applyPendingChanges(db, getBattery(db));
            } finally {
                db.close();
            }
        }
    }

    /**
     * Loads the battery row whose is-current column is true; only the first result row is read,
     * and null means no row matched. The indexes passed to fromDb follow the selectColumns order,
     * so adding or reordering a column means changing both lists.
     */
    private Battery getBattery(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        Cursor c = CursorBuilder
                .from(db, "battery")
                .selectColumns(
                        Schema.Battery.COL_BATTERY_ID,
                        Schema.Battery.COL_BLUETOOTH_ADDRESS,
                        Schema.Battery.COL_TYPE,
                        Schema.Battery.COL_SERIAL_NUMBER,
                        Schema.Battery.COL_FIRMWARE_VERSION,
                        Schema.Battery.COL_BATTERY_LEVEL,
                        Schema.Battery.COL_VOLTAGE,
                        Schema.Battery.COL_RESISTANCE,
                        Schema.Battery.COL_LAST_SYNC_AT)
                .where(Schema.Battery.COL_IS_CURRENT).equalsTo(true)
                .query();
        try {
            if (!c.moveToFirst()) {
                return null;
            }

            // Index 2 holds the stored type code, which batteryTypeFromDb converts into the
            // battery type value.
            return new Battery(
                    Schema.Battery.COL_BATTERY_ID.fromDb(c, 0),
                    Schema.Battery.COL_BLUETOOTH_ADDRESS.fromDb(c, 1),
                    SQLiteUtils.batteryTypeFromDb(Schema.Battery.COL_TYPE.fromDb(c, 2)),
                    Schema.Battery.COL_SERIAL_NUMBER.fromDb(c, 3),
                    Schema.Battery.COL_FIRMWARE_VERSION.fromDb(c, 4),
                    Schema.Battery.COL_BATTERY_LEVEL.fromDb(c, 5),
                    Schema.Battery.COL_VOLTAGE.fromDb(c, 6),
                    Schema.Battery.COL_RESISTANCE.fromDb(c, 7),
                    Schema.Battery.COL_LAST_SYNC_AT.fromDb(c, 8));
        } finally {
            c.close();
        }
    }

    /**
     * Applies pending edits to serial number, firmware version, level, voltage and resistance, in
     * that order. For each non-null pending value, battery is reassigned to the result of the
     * matching createCopyWith call. Fields with nothing pending keep the values read from the row.
     */
    private Battery applyPendingChanges(@NonNull SQLiteDatabase db, @NonNull Battery battery) {
        Check.Argument.isNotNull(db, "db");

        // A null battery returns null before any pending lookup is made.
        if (battery == null) {
            return null;
        } else {
            // Each lookup is keyed by the battery id, and a null result means nothing is pending
            // for that field. Example: a pending level of 80 with nothing else pending returns the
            // row's data with level 80.
            String pendingSerialNumber =
                    SQLiteSyncOffline.getLastPendingBatterySerialNumber(db, battery.getId());
            if (pendingSerialNumber != null) {
                battery = battery.createCopyWithChangedSerialNumber(pendingSerialNumber);
            }

            String pendingFirmwareVersion =
                    SQLiteSyncOffline.getLastPendingBatteryFirmwareVersion(db, battery.getId());
            if (pendingFirmwareVersion != null) {
                battery = battery.createCopyWithChangedFirmwareVersion(pendingFirmwareVersion);
            }

            Integer pendingBatteryLevel =
                    SQLiteSyncOffline.getLastPendingBatteryLevel(db, battery.getId());
            if (pendingBatteryLevel != null) {
                battery = battery.createCopyWithChangedBatteryLevel(pendingBatteryLevel);
            }

            Double pendingVoltage =
                    SQLiteSyncOffline.getLastPendingBatteryVoltage(db, battery.getId());
            if (pendingVoltage != null) {
                battery = battery.createCopyWithChangedVoltage(pendingVoltage);
            }

            Double pendingResistance =
                    SQLiteSyncOffline.getLastPendingBatteryResistance(db, battery.getId());
            if (pendingResistance != null) {
                battery = battery.createCopyWithChangedResistance(pendingResistance);
            }

            return battery;
        }
    }
}
