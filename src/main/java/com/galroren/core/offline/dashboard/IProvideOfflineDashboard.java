/*
 * Declares one method that supplies a Dashboard instance.
 */
package com.galroren.core.offline.dashboard;

public interface IProvideOfflineDashboard {
    Dashboard getDashboard();
}
