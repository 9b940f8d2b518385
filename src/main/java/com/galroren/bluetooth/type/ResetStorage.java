/*
 * Reset-storage request whose payload is a fixed two-byte constant; decoding always reports
 * failure.
 */
package com.galroren.bluetooth.type;

import java.io.Serializable;

public class ResetStorage extends Type implements Serializable {

	private static final String TAG = ResetStorage.class.getName();

	public static byte[] REQUEST_RESET_STORAGE = {(byte)0xde, (byte)0xad};
	
	public ResetStorage() {
		
	}

	@Override
	public boolean fromByteArray(byte[] buffer) {
		return false;
	}

	@Override
	public byte[] toByteArray() {
		// Returns the shared array itself, so writing into the result changes the payload of every
		// later call.
		return REQUEST_RESET_STORAGE;
	}
}
