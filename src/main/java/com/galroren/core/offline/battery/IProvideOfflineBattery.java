/*
 * Declares one method that supplies a Battery instance.
 */
package com.galroren.core.offline.battery;

public interface IProvideOfflineBattery {
    Battery getBattery();
}
