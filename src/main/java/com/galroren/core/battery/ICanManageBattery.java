/*
 * Commands accepted by a battery driver. Every method returns void, so readings, scan results and
 * connection changes have to come back through callbacks such as the IListenToBatteryEvents passed
 * to setBatteryEventsListener.
 */
package com.galroren.core.battery;

import android.support.annotation.NonNull;

import com.galroren.core.offline.Target;

public interface ICanManageBattery {
	void setBatteryEventsListener (@NonNull final IListenToBatteryEvents listener);

	void startScan ();

	void stopScan ();

	void connect (@NonNull final String bluetoothAddress);

	void disconnect ();

	void readSerialNumber ();

	void readFirmwareVersion ();

	void readBatteryLevel ();

	void readVoltage ();

	void readResistance ();

	void setBuzzerOn ();

	void setBuzzerOff ();

	void getStoredPuffs ();

	void setTarget (@NonNull final Target target);
}
