/*
 * Records battery changes for the signed-in user. Each method calls SessionService.ensureSignedIn,
 * writes the value through the offline battery store taken from Registry, raises a notification
 * type specific to the changed field, and then queues a sync. The store write comes before the
 * notification, so a listener reading the store at that moment finds the new value. It also comes
 * before the sync is queued, so that sync has the change to send. String arguments go through
 * Check.Argument before the sign-in call.
 */
package com.galroren.core.updaters;

import android.support.annotation.NonNull;

import com.galroren.core.Registry;
import com.galroren.core.SessionService;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.Check;

public final class BatteryUpdater {
	private BatteryUpdater() {}

	/**
	 * Swapping in a new battery needs both its Bluetooth address and its serial number, and one
	 * BATTERY_CHANGED notification covers the whole swap.
	 */
	public static void setNewBattery(@NonNull final String bluetoothAddress, @NonNull final String serialNumber) {
		Check.Argument.isNotNull(bluetoothAddress, "bluetoothAddress");
		Check.Argument.isNotNull(serialNumber, "serialNumber");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineBattery().get().setNewBattery(bluetoothAddress, serialNumber);
		NotificationManager.notify(NotificationType.BATTERY_CHANGED);
		SyncManager.queueSync();
	}

	public static void saveSerialNumberOfTheCurrentBattery(@NonNull final String serialNumber) {
		Check.Argument.isNotNull(serialNumber, "serialNumber");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineBattery().get().saveSerialNumberOfTheCurrentBattery(serialNumber);
		NotificationManager.notify(NotificationType.BATTERY_SERIAL_NUMBER_CHANGED);
		SyncManager.queueSync();
	}

	public static void saveFirmwareVersionOfTheCurrentBattery(@NonNull final String firmwareVersion) {
		Check.Argument.isNotNull(firmwareVersion, "firmwareVersion");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineBattery().get().saveFirmwareVersionOfTheCurrentBattery(firmwareVersion);
		NotificationManager.notify(NotificationType.BATTERY_FIRMWARE_VERSION_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * The level, voltage and resistance get no range check here, so whatever the caller passes
	 * reaches the store unchanged.
	 */
	public static void saveBatteryLevelOfTheCurrentBattery(int batteryLevel) {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineBattery().get().saveBatteryLevelOfTheCurrentBattery(batteryLevel);
		NotificationManager.notify(NotificationType.BATTERY_LEVEL_CHANGED);
		SyncManager.queueSync();
	}

	public static void saveVoltageForOfCurrentBattery(double voltage){

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineBattery().get().saveVoltageForOfCurrentBattery(voltage);
		NotificationManager.notify(NotificationType.BATTERY_VOLTAGE_CHANGED);
		SyncManager.queueSync();
	}

	public static void saveResistanceOfTheCurrentBattery(double resistance){
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineBattery().get().saveResistanceOfTheCurrentBattery(resistance);
		NotificationManager.notify(NotificationType.BATTERY_RESISTANCE_CHANGED);
		SyncManager.queueSync();
	}
}
