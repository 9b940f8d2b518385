package com.galroren.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.galroren.core.CoreInitializer;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Device helper methods.
 */
public final class DeviceUtils {

	private DeviceUtils() {}
	
	private static final String SHARED_PREFS_NAME = "device";
	private static final String SHARED_PREF_DEVICE_ID = "deviceId";

	/** Cached device id. */
	private static String mCachedDeviceId = null;
	
	/**
	 * Gets a device identifier that is persistent for this device.
	 * @return a device identifier.
	 */
	public static synchronized String getDeviceId() {
		// The method is synchronized so concurrent first calls can't each generate and store a
		// different id. The stored id is read before generating, so a random id stays the same
		// across launches.
		String deviceId;
		if (mCachedDeviceId != null) {
			deviceId = mCachedDeviceId;
		} else {
			deviceId = readDeviceId();
			if (deviceId == null) {
				deviceId = generateDeviceId();
				writeDeviceId(deviceId);
			}
			mCachedDeviceId = deviceId;
		}
		return deviceId;
	}
	
	/**
	 * Generates the device identifier from the Android id, or randomly if the Android id
	 * is missing or unreliable.
	 * @return a device identifier.
	 */
	private static String generateDeviceId() {
		String deviceId = Settings.Secure.getString(CoreInitializer.getContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		// A null id, the single listed value, and any id shorter than 15 characters are replaced
		// by a random one.
		if (deviceId == null ||
			deviceId.equals("9774d56d682e549c") || 
			deviceId.length() < 15) {
		    // This is a random value in [0, 2^64) written in hexadecimal. Leading zeros are
		    // dropped, so it can be shorter than 16 digits.
		    deviceId = new BigInteger(64, new SecureRandom()).toString(16);
		}
		return deviceId;
	}
	
	/**
	 * Reads the device identifier from application preferences.
	 * @return the device identifier; or null if device identifier wasn't set.
	 */
	private static String readDeviceId() {
		return CoreInitializer.getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.getString(SHARED_PREF_DEVICE_ID, null);
	}
	
	/**
	 * Writes the device identifier to application preferences.
	 * @param deviceId the device identifier.
	 * @throws IllegalArgumentException if deviceId is missing.
	 */
	private static void writeDeviceId(@NonNull String deviceId) {
		Check.Argument.isNotNull(deviceId, "deviceId");
		// commit() writes synchronously before returning.
		CoreInitializer.getContext()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.edit()
				.putString(SHARED_PREF_DEVICE_ID, deviceId)
				.commit();
	}
}
