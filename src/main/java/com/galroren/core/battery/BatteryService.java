/*
 * Static facade over a battery state machine: every public command is forwarded to the current
 * IBatteryServiceState held by a single BatteryStateManager, so what a call does depends on that
 * state. The manager subclass turns state changes and battery events into callbacks on the
 * registered listeners. Loading the class builds the manager, whose no-argument constructor takes
 * the battery driver from Registry, and then installs InitialState.
 */
package com.galroren.core.battery;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.galroren.core.battery.states.BatteryInfo;
import com.galroren.core.battery.states.IBatteryServiceState;
import com.galroren.core.battery.states.InitialState;
import com.galroren.core.utils.Check;

import java.util.HashSet;
import java.util.Set;

public final class BatteryService {
	private static final Set<Listener> mListeners = new HashSet<> ();

	/**
	 * setState notifies only onIsConnectedChanged, while transitionTo notifies connecting,
	 * connected and scanning in that order; both notify after the superclass call returns, so a
	 * listener reading isConnected or the other getters sees the state that call left in place.
	 */
	private static final BatteryStateManager mStateManager = new BatteryStateManager () {
		@Override public void setState (final IBatteryServiceState newState) {
			super.setState (newState);

			notifyIsConnectedChanged ();
		}
		@Override public void transitionTo (final IBatteryServiceState newState) {
			super.transitionTo (newState);

			notifyIsConnectingChanged ();
			notifyIsConnectedChanged ();
			notifyIsScanningChanged ();
		}
		@Override public void onBatteryFound (@NonNull final BluetoothDevice battery) { notifyBatteryFound (battery); }
		@Override public void onNewConnectionFailed () { notifyNewConnectionFailed (); }

		private void notifyIsConnectingChanged () { for (final Listener l : BatteryService.getListeners ()) l.onIsConnectingChanged (); }
		private void notifyIsConnectedChanged () { for (final Listener l : BatteryService.getListeners ()) l.onIsConnectedChanged (); }
		private void notifyIsScanningChanged () { for (final Listener l : BatteryService.getListeners ()) l.onIsScanningChanged (); }
		private void notifyBatteryFound (final BluetoothDevice battery) { for (final Listener l : BatteryService.getListeners ()) l.onBatteryFound (battery); }
		private void notifyNewConnectionFailed () { for (final Listener l : BatteryService.getListeners ()) l.onNewConnectionFailed (); }
	};

	static {
		// Runs once during class initialization, before any static method can add a listener, so
		// the set is still empty. setState is used rather than transitionTo, so only the connected
		// notification would fire.
		mStateManager.setState (new InitialState (mStateManager));
	}

	private BatteryService () {}

	public static boolean addListener (@NonNull final Listener listener) {
		Check.Argument.isNotNull (listener, "listener");

		// HashSet rules apply: adding a listener that is already present returns false and keeps a
		// single copy, and removing an unknown listener returns false.
		return mListeners.add (listener);
	}

	public static boolean removeListener (@NonNull final Listener listener) {
		Check.Argument.isNotNull (listener, "listener");

		return mListeners.remove (listener);
	}

	private static Set<Listener> getListeners () {
		// Every notification loop iterates over this copy, so a listener may add or remove
		// listeners from inside a callback without disturbing the loop; such changes take effect
		// from the next notification.
		return new HashSet<> (mListeners);
	}

	public static boolean isConnecting () {return mStateManager.getState ().isConnecting ();}

	public static boolean isConnected () {return mStateManager.getState ().isConnected ();}

	public static boolean isScanning () {return mStateManager.getState ().isScanning ();}

	public static void connectNew (@NonNull final String bluetoothAddress) {
		Check.Argument.isNotNull (bluetoothAddress, "bluetoothAddress");

		// connectNew and connectOld differ only in the boolean passed to BatteryInfo, which is
		// true here and false in connectOld.
		mStateManager.getState ().connect (new BatteryInfo (bluetoothAddress, true));
	}

	public static void connectOld (@NonNull final String bluetoothAddress) {
		Check.Argument.isNotNull (bluetoothAddress, "bluetoothAddress");

		mStateManager.getState ().connect (new BatteryInfo (bluetoothAddress, false));
	}

	public static void disconnect () {mStateManager.getState ().disconnect ();}

	public static void sync () {mStateManager.getState ().sync ();}

	public static void startScan () {mStateManager.getState ().startScan ();}

	public static void stopScan () {mStateManager.getState ().stopScan ();}

	public static void enterAddDevice () {mStateManager.getState ().onEnterAddDevice ();}

	public static void exitAddDevice () {mStateManager.getState ().onExitAddDevice ();}

	public static void setBuzzerOn () {mStateManager.getState ().setBuzzerOn ();}

	public static void setBuzzerOff () {mStateManager.getState ().setBuzzerOff ();}

	public static void setTarget () {mStateManager.getState ().setTarget ();}

	/**
	 * Do-nothing Listener to extend when only some of the callbacks are needed.
	 */
	public static class EmptyListener implements Listener {
		@Override public void onIsConnectingChanged () { }
		@Override public void onIsConnectedChanged () { }
		@Override public void onIsScanningChanged () { }
		@Override public void onNewConnectionFailed () { }
		@Override public void onBatteryFound (@NonNull final BluetoothDevice battery) { }
	}

	public interface Listener {
		void onIsConnectedChanged ();
		void onIsConnectingChanged ();
		void onIsScanningChanged ();
		void onNewConnectionFailed ();
		void onBatteryFound (@NonNull final BluetoothDevice battery);
	}
}
