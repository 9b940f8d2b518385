/*
 * Daily goal carried as a two-byte big-endian unsigned count, decoded from and encoded to exactly
 * two bytes.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

public class DailyGoal extends Type {

	private static final String TAG = DailyGoal.class.getName();

	private Integer dailyGoal = null;

	public DailyGoal() {
		
	}

	public DailyGoal(Integer dailyGoal) {
		this.dailyGoal = dailyGoal;
	}

	public static DailyGoal getInstanceFromByteArray(byte[] buffer) {
		DailyGoal instance = new DailyGoal();
		instance.fromByteArray(buffer);
		return instance;
	}

	public void setDailyGoal(Integer dailyGoal) {
		this.dailyGoal = dailyGoal;
	}

	@Override
	public boolean fromByteArray(byte[] buffer) {
		boolean success = false;
		// Wrong lengths are rejected and leave the goal unchanged.
		if (buffer.length != 2) {
			Log.e(TAG, "Try to initialize from a buffer of wrong size");
		} else {
			// High byte first: 0x01 0xF4 gives 256 + 244 = 500, so decoded values range from 0 to
			// 65535.
			dailyGoal = (((buffer[0] & 0xff) << 8) + (buffer[1] & 0xff));
			success = true;
		}
		return success;
	}

	@Override
	public byte[] toByteArray() {
		byte[] buffer = null;
		if (dailyGoal == null) {
			Log.e(TAG, "dailyGoal not initialized");
		} else {
			// Keeps only the low sixteen bits, so 70000 would encode as 4464.
			byte tmpBuffer[] = { (byte) ((dailyGoal >> 8) & 0xff), (byte) (dailyGoal & 0xff) };
			buffer = tmpBuffer;
		}
		return buffer;
	}
}
