/*
 * Firmware version text carried as the raw payload bytes, converted to and from a String.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;

public class FirmwareVersion  extends Type implements Serializable {

	private static final String TAG = FirmwareVersion.class.getName();

	private String firmwareVersion = null;
	
	public FirmwareVersion() {
		
	}

	public FirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public static FirmwareVersion getInstanceFromByteArray(byte[] buffer) {
		FirmwareVersion instance = new FirmwareVersion();
		instance.fromByteArray(buffer);
		return instance;
	}

	@Override
	public boolean fromByteArray(byte[] buffer) {
		// Any length, including empty, is accepted and always reports success; bytes are decoded
		// with the platform default charset.
		firmwareVersion = new String(buffer);
		return true;
	}

	@Override
	public byte[] toByteArray() {
		if (firmwareVersion == null) {
			Log.e(TAG, "firmwareVersion not initialized");
			return null;
		}
		// Encodes with the platform default charset, the same one used when decoding.
		return firmwareVersion.getBytes();
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
}
