/*
 * StateManager for the battery service that owns the ICanManageBattery driver and routes its
 * events into the state machine. The constructor registers a forwarding listener on the driver,
 * and each event goes to whichever state getState returns at that moment, so a state change
 * redirects events without registering again. States reach the driver through
 * getICanManageBattery.
 */
package com.galroren.core.battery;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.galroren.core.Registry;
import com.galroren.core.battery.states.IBatteryServiceState;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.statefull.StateManager;

import java.util.Date;

public class BatteryStateManager extends StateManager<IBatteryServiceState> {
	private final ICanManageBattery mICanManageBattery;

	/**
	 * Takes the driver from Registry; a null result fails the null check in the other constructor.
	 */
	public BatteryStateManager () { this (Registry.iCanManageBattery ().get ()); }

	public BatteryStateManager (@NonNull final ICanManageBattery iCanManageBattery) {
		Check.Argument.isNotNull (iCanManageBattery, "iCanManageBattery");

		mICanManageBattery = iCanManageBattery;
		mICanManageBattery.setBatteryEventsListener (new StateForwardingBatteryEventsListener ());
	}

	public ICanManageBattery getICanManageBattery () { return mICanManageBattery; }
	/**
	 * Empty hooks for subclasses; BatteryService overrides both of them to notify its listeners.
	 */
	public void onNewConnectionFailed () { }
	public void onBatteryFound (@NonNull final BluetoothDevice battery) { }

	/**
	 * Being an inner class, each call reads the enclosing manager's current state; it holds no
	 * state of its own.
	 */
	private class StateForwardingBatteryEventsListener implements IListenToBatteryEvents {
		@Override public void onConnected () {getState ().onConnected ();}
		@Override public void onDisconnected () {getState ().onDisconnected ();}
		@Override public void onBatteryFound (@NonNull BluetoothDevice battery) {getState ().onBatteryFound (battery);}
		@Override public void onScanFinished () {getState ().onScanFinished ();}
		@Override public void onSerialNumberRead (final String serialNumber) {getState ().onSerialNumberRead (serialNumber);}
		@Override public void onFirmwareVersionRead (@NonNull String firmwareVersion) {getState ().onFirmwareVersionRead (firmwareVersion);}
		@Override public void onBatteryLevelRead (final int batteryLevel) {getState ().onBatteryLevelRead (batteryLevel);}
		@Override public void onVoltageRead (final double voltage) {getState ().onVoltageRead (voltage);}
		@Override public void onResistanceRead (final double resistance) {getState ().onResistanceRead (resistance);}
		@Override public void onPuffRead (@NonNull final Date startAt, @NonNull final Date endAt) {getState ().onPuffRead (startAt, endAt);}
	}
}
