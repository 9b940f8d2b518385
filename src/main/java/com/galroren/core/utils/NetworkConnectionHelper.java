package com.galroren.core.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.galroren.core.diagnostics.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class for retrieving network connection information.
 */
public class NetworkConnectionHelper {

	private static final String TAG = NetworkConnectionHelper.class.getName();
	/** Application context. */
	private static Context mContext;
	/** The {@link ConnectivityManager}. */
	private static ConnectivityManager mConnectivityManager;
	/** Has the last connection state been connected? */
	private static Boolean mLastIsConnected = null;
	/** The network state broadcast receiver. */
	private static final NetworkBroadcastReceiver mReceiver = new NetworkBroadcastReceiver();
	/** The set of {@link ConnectionStateListener}s. */
	private static final Set<ConnectionStateListener> mConnectionStateListeners = new HashSet<ConnectionStateListener>();
	
	/**
	 * Prevents from instantiation.
	 */
	private NetworkConnectionHelper() {}
	
	/**
	 * Initializes the connectivity manager. Call resume() to start receiving
	 * network state change notifications.
	 */
	public static void initialize(Context context) {
		Check.Argument.isNotNull(context, "context");
		mContext = context;
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Records the starting state. The first broadcast after resume() then notifies only if the
		// state actually differs from it.
		mLastIsConnected = isConnected();
	}
	
	/**
	 * Unregisters the broadcast receiver.
	 */
	public static void pause() {
		if (mContext == null) {
			Log.w(TAG, "Not initialized.");
			return;
		}
		// Android throws IllegalArgumentException when unregistering a receiver that isn't
		// registered, so each pause() must follow a resume().
		mContext.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Registers the broadcast receiver.
	 */
	public static void resume() {
		if (mContext == null) {
			Log.w(TAG, "Not initialized.");
			return;
		}
		// CONNECTIVITY_ACTION is sticky, so registering delivers the last broadcast at once. The
		// comparison in onReceive keeps that broadcast from notifying when nothing changed.
		mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	/**
	 * Gets the active connectivity state.
	 * @return connected or not.
	 */
	public static boolean isConnected() {
		// Returns false until initialize() has run.
		if (mConnectivityManager != null) {
			NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gets the active network connection info.
	 * @return the active network connection info; or null if not connected.
	 */
	@SuppressLint("InlinedApi")
	public static NetworkConnectionInfo getConnectionInfo() {
		if (mConnectivityManager != null) {
			NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return new NetworkConnectionInfo(networkInfo.getType(), networkInfo.getSubtype());
			}
		}
		return null;
	}
	
	/**
	 * Adds the specified connection state listener.
	 * @param listener the listener to add.
	 * @return whether the listener was added (false if it was already added).
	 * @throws IllegalArgumentException if listener is missing.
	 */
	public static boolean addConnectionStateListener(ConnectionStateListener listener) {
		Check.Argument.isNotNull(listener, "listener");
		synchronized (mConnectionStateListeners) {
			// The set ignores duplicates, so adding the same listener twice returns false and it
			// is still notified only once.
			return mConnectionStateListeners.add(listener);
		}
	}
	
	/**
	 * Removes the specified listener.
	 * @param listener the listener to remove.
	 * @return whether the listener was added and was successfully removed.
	 * @throws IllegalArgumentException if listener is missing.
	 */
	public static boolean removeConnectionStateListener(ConnectionStateListener listener) {
		Check.Argument.isNotNull(listener, "listener");
		synchronized (mConnectionStateListeners) {
			return mConnectionStateListeners.remove(listener);
		}
	}
	
	/**
	 * Notifies listeners that the connection state has changed.
	 */
	private static void notifyConnectionStateChanged() {
		// Listeners are copied under the lock and called outside it. A listener can therefore add
		// or remove listeners during its callback without a ConcurrentModificationException.
		List<ConnectionStateListener> listeners = new ArrayList<ConnectionStateListener>();
		synchronized (mConnectionStateListeners) {
			listeners.addAll(mConnectionStateListeners);
		}
		for (ConnectionStateListener listener : listeners) {
			listener.onConnectionStateChanged();
		}
	}
	
	/**
	 * Broadcast receiver watched by the application context to receive 
	 * network status changes.
	 */
	private static class NetworkBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "Connection state changed.");
			// A receiver registered on a context runs on the main thread, so listeners are called
			// there too.
			boolean isConnected = isConnected();
			// Null means no state has been recorded yet, and in that case any state notifies.
			if (mLastIsConnected == null || isConnected != mLastIsConnected) {
				mLastIsConnected = isConnected;
				notifyConnectionStateChanged();
			}
		}
	}
	
	/**
	 * Represents network connection information.
	 */
	public static class NetworkConnectionInfo {
		
		/** Is the connection cellular. */
		private final boolean mIsCellularConnection;
		/** Is the connection at least 3G. */
		private final boolean mIsAtLeast3G;
		/** Is the connection at least 4G. */
		private final boolean mIsAtLeast4G;
		
		/**
		 * Initializes a new {@link NetworkConnectionInfo} object.
		 * @param type the connection type.
		 * @param subType the connection sub-type.
		 */
		public NetworkConnectionInfo(int type, int subType) {
			switch (type) {
			// Non-cellular links leave both speed flags false. Those flags describe cellular
			// generations only.
			case ConnectivityManager.TYPE_ETHERNET:
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_BLUETOOTH:
				mIsCellularConnection = false;
				mIsAtLeast3G = false;
				mIsAtLeast4G = false;
				break;
			// WiMAX is treated as cellular and as 4G.
			case ConnectivityManager.TYPE_WIMAX:
				mIsCellularConnection = true;
				mIsAtLeast3G = true;
				mIsAtLeast4G = true;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				switch (subType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					mIsCellularConnection = true;
					mIsAtLeast3G = false;
					mIsAtLeast4G = false;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
					mIsCellularConnection = true;
					mIsAtLeast3G = true;
					mIsAtLeast4G = false;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					mIsCellularConnection = true;
					mIsAtLeast3G = true;
					mIsAtLeast4G = true;
					break;
				// Unknown mobile subtypes are treated as cellular, with both speed flags
				// false.
				default:
					mIsCellularConnection = true;
					mIsAtLeast3G = false;
					mIsAtLeast4G = false;
					break;
				}
				break;
			// Any other connection type is treated as non-cellular.
			default:
				mIsCellularConnection = false;
				mIsAtLeast3G = false;
				mIsAtLeast4G = false;
				break;
			}
		}

		/**
		 * Gets whether the connection is cellular.
		 * @return cellular or not.
		 */
		public boolean isCellularConnection() {
			return mIsCellularConnection;
		}

		/**
		 * Gets whether the connection is at least 3G.
		 * @return at least 3G or not.
		 */
		public boolean isAtLeast3G() {
			return mIsAtLeast3G;
		}

		/**
		 * Gets whether the connection is at least 4G.
		 * @return at least 4G or not.
		 */
		public boolean isAtLeast4G() {
			return mIsAtLeast4G;
		}
	}
	
	/**
	 * Listener for network connection state change
	 * events.
	 */
	public interface ConnectionStateListener {
		
		/**
		 * Raised when the connection state has changed.
		 */
		void onConnectionStateChanged();
	}
}
