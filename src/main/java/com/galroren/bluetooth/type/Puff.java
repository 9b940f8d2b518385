/*
 * Start and stop time of one puff, exchanged as twelve bytes: two six-byte timestamps giving year
 * offset from 2000, month counted from 1, day, hour, minute and second. Decoding fills both dates
 * and encoding writes them back in the same layout. The static factory returns null when decoding
 * fails.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Puff extends Type implements Serializable {

	private static final String TAG = Puff.class.getName();

	private Date utcStart = null;
	private Date utcStop = null;
	
	public static Puff getInstanceFromByteArray(byte[] buffer) {
		Puff instance = new Puff();
		return instance.fromByteArray(buffer) ? instance : null;
	}

	@Override
	public boolean fromByteArray(byte[] buffer) {
		boolean success = false;
		// Month or day zero is rejected for either timestamp. Other values are not range-checked,
		// and the lenient calendar rolls them over, so month 13 becomes January of the next year.
		if (buffer.length != 12) {
			Log.e(TAG, "Try to initialize from a buffer of wrong size");
		} else if ((buffer[1] & 0xFF) == 0 || (buffer[2] & 0xFF) == 0) {
			Log.e(TAG, "Try to initialize from a month / day starting with 0.");
		} else if ((buffer[7] & 0xFF) == 0 || (buffer[8] & 0xFF) == 0) {
			Log.e(TAG, "Try to initialize from a month / day starting with 0.");
		} else {
			Calendar calendar = new GregorianCalendar();
			// Clears milliseconds and uses the default time zone, so bytes {24, 3, 15, 10, 30, 0}
			// give 15 March 2024 10:30:00.000 local time.
			calendar.setTimeInMillis(0);
			calendar.set(
					2000 + (buffer[0] & 0xFF),
					(buffer[1] & 0xFF) - 1,
					(buffer[2] & 0xFF),
					(buffer[3] & 0xFF),
					(buffer[4] & 0xFF),
					(buffer[5] & 0xFF)
					);
			utcStart = calendar.getTime();
			Calendar calendar2 = new GregorianCalendar();
			calendar2.setTimeInMillis(0);
			calendar2.set(
					2000 + (buffer[6] & 0xFF),
					(buffer[7] & 0xFF) - 1,
					(buffer[8] & 0xFF),
					(buffer[9] & 0xFF),
					(buffer[10] & 0xFF),
					(buffer[11] & 0xFF)
					);
			utcStop = calendar2.getTime();
			success	= true;
		}
		return success;
	}

	@Override
	public byte[] toByteArray() {
		byte[] buffer = null;
		if (utcStart == null) {
			Log.e(TAG, "DateTime not initialized");
		} else {
			// Date.getYear() counts from 1900 and getMonth() from 0
			int utcData[] = new int[] {
					utcStart.getYear() + 1900 - 2000, 
					utcStart.getMonth() + 1,
					utcStart.getDate(),
					utcStart.getHours(),
					utcStart.getMinutes(),
					utcStart.getSeconds(),
					utcStop.getYear() + 1900 - 2000,
					utcStop.getMonth() + 1,
					utcStop.getDate(),
					utcStop.getHours(),
					utcStop.getMinutes(),
					utcStop.getSeconds(),
			};
			// The Date getters above also use the default time zone, and the byte cast keeps the
			// low eight bits, so year 2024 becomes 24.
			byte tmpBuffer[] = new byte[utcData.length];
			for (int i = 0; i < utcData.length; i++) {
				tmpBuffer[i] = (byte) utcData[i];
			}
			buffer = tmpBuffer;
		}
		return buffer;
	}
	
	public Date getUtcStart() {
		return utcStart;
	}
	
	public Date getUtcStop() {
		return utcStop;
	}
}
