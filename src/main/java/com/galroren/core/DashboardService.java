/*
 * Returns the dashboard by fetching the offline dashboard provider from Registry on every call and
 * delegating to it.
 */
package com.galroren.core;

import com.galroren.core.offline.dashboard.Dashboard;
import com.galroren.core.offline.dashboard.IProvideOfflineDashboard;

public final class DashboardService {

    private DashboardService() {

    }

    public static Dashboard getDashboard() {
        return Registry.iProvideOfflineDashboard().get().getDashboard();
    }

}
