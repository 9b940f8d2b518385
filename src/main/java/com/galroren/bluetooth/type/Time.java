/*
 * Converts a Date to and from six bytes holding the year offset, month, day, hour, minute and
 * second, each read as an unsigned byte. Parsing sets these fields one by one on a
 * GregorianCalendar in the default time zone. Writing reads the same fields back in the same
 * order, so a value inside the supported range survives a round trip.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Time extends Type implements Serializable {
    private static final String TAG = Time.class.getName();

    private Date date = null;

    //Empty constructor
    public Time(){}
    public Time(Date date){
        this.date = date;
    }

    public static Time getInstanceFromByteArray(byte[] buf){
        Time result = new Time();
        result.fromByteArray(buf);
        return result;
    }

    @Override
    public boolean fromByteArray(byte[] buf) {
        boolean result = false;
        // Only exactly six bytes are accepted; any other length leaves the date unchanged and
        // returns false.
        if (buf.length != 6) {
            Log.e(TAG, "Try to initialize from a buffer of wrong size");
        } else {
            Calendar cal = new GregorianCalendar();
            // The year is 2000 plus the unsigned byte, so byte values 0 to 255 cover years 2000 to
            // 2255.
            cal.set(Calendar.YEAR, 2000 + (buf[0] & 0xFF));
            // The wire month is 1-based and Calendar months are 0-based, so a byte of 3 becomes
            // index 2.
            cal.set(Calendar.MONTH, (buf[1] & 0xFF) - 1);
            cal.set(Calendar.DAY_OF_MONTH, buf[2] & 0xFF);
            cal.set(Calendar.HOUR_OF_DAY, buf[3] & 0xFF);
            cal.set(Calendar.MINUTE, buf[4] & 0xFF);
            cal.set(Calendar.SECOND, buf[5] & 0xFF);
            this.date = cal.getTime();
            result = true;
        }
        return result;
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = null;
        if (this.date == null){
            Log.e(TAG, "Calendar not initialized");
        } else {
            Calendar cal = new GregorianCalendar();
            cal.setTime(this.date);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;    //Calendar uses 0 to 11 as months
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            // Each cast keeps only the low eight bits, so a year below 2000 or above 2255 wraps
            // and does not parse back to the same year.
            result = new byte[]{(byte) (year - 2000), (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second};
        }
        return result;
    }
}
