/*
 * Callbacks a battery driver raises for connection changes, discovered devices, the end of a scan
 * and each value read from the battery. BatteryStateManager's implementation forwards every one of
 * them to its current state.
 */
package com.galroren.core.battery;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import java.util.Date;

public interface IListenToBatteryEvents {
	void onConnected ();

	void onDisconnected ();

	void onBatteryFound (@NonNull final BluetoothDevice device);

	void onScanFinished ();

	void onSerialNumberRead (@NonNull final String serialNumber);

	void onFirmwareVersionRead (@NonNull final String firmwareVersion);

	void onBatteryLevelRead (final int batteryLevel);

	void onVoltageRead (final double voltage);

	void onResistanceRead (final double resistance);

	void onPuffRead (@NonNull final Date startAt, @NonNull final Date endAt);
}
