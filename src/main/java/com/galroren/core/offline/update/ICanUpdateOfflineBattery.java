/*
 * Write operations for the current battery's stored data: registering a new battery by serial
 * number and firmware version, or saving each reading on its own.
 */
package com.galroren.core.offline.update;

import android.support.annotation.NonNull;

public interface ICanUpdateOfflineBattery {

    void setNewBattery(@NonNull String serialNumber, @NonNull String firmwareVersion);

    void saveSerialNumberOfTheCurrentBattery(@NonNull String serialNumber);

    void saveFirmwareVersionOfTheCurrentBattery(@NonNull String firmwareVersion);

    void saveBatteryLevelOfTheCurrentBattery(int batteryLevel);

    void saveVoltageForOfCurrentBattery(double voltage);

    void saveResistanceOfTheCurrentBattery(double resistance);
}
