/*
 * Wires the SQLite-backed implementations into the Registry. initialize stores the Context in a
 * static field, builds one DbHelper and gives that same helper to every sync, provider and updater
 * object it registers, so they all share one database helper. The class cannot be instantiated,
 * and getContext returns null until initialize has run.
 */
package com.galroren.core.sqlite;

import android.content.Context;

import com.galroren.core.Registry;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.utils.Check;

public final class SQLiteInitializer {
    private SQLiteInitializer() {
    }

    private static Context mContext;
    public static Context getContext() {
        return mContext;
    }

    public static void initialize(Context context) {
        Check.Argument.isNotNull(context, "context");

        // Kept statically for getContext; a later call to initialize replaces it.
        mContext = context;

        // A new helper is built on each call, so calling initialize twice registers fresh objects
        // that are bound to a second helper.
        DbHelper dbHelper = new DbHelper(context);

        // Synchronization
        Registry.iCanSyncOffline().set(new SQLiteSyncOffline(dbHelper));

        // Offline providers
        Registry.iProvideOfflineProfile().set(new SQLiteOfflineProfile(dbHelper));
        Registry.iProvideOfflineChallenges().set(new SQLiteOfflineChallenges(dbHelper));
        Registry.iProvideOfflineEvents().set(new SQLiteOfflineEvents(dbHelper));
        Registry.iProvideOfflineWatchers().set(new SQLiteOfflineWatchers(dbHelper));
        Registry.iCanUpdateOfflineEvents().set(new SQLiteUpdateOfflineEvents(dbHelper));
        Registry.iProvideOfflineDashboard().set(new SQLiteOfflineDashboard(dbHelper));
        Registry.iProvideOfflineMessages().set(new SQLiteOfflineMessages(dbHelper));
        Registry.iProvideOfflineBattery().set(new SQLiteOfflineBattery(dbHelper));

        // Offline updaters
        Registry.iCanUpdateOfflineProfile().set(new SQLiteUpdateOfflineProfile(dbHelper));
        Registry.iCanUpdateOfflineChallenges().set(new SQLiteUpdateOfflineChallenges(dbHelper));
        Registry.iCanUpdateOfflineConsumption().set(new SQLiteUpdateOfflineConsumption(dbHelper));
        Registry.iCanUpdateOfflineMessages().set(new SQLiteUpdateOfflineMessages(dbHelper));
        Registry.iCanUpdateOfflineWatchers().set(new SQLiteUpdateOfflineWatchers(dbHelper));
        Registry.iCanUpdateOfflineBattery().set(new SQLiteUpdateOfflineBattery(dbHelper));
    }
}
