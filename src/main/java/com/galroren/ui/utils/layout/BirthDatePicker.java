package com.galroren.ui.utils.layout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.view.ContextThemeWrapper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A {@link DatePickerDialog} for the birth date selection.
 * <p/>
 */
public class BirthDatePicker extends DatePickerDialog {

    /**
     * Static constructor of BirthDatePicker; wraps the context in a Holo dialog theme on affected Samsung devices.
     */
    public static BirthDatePicker newInstance(Context context, OnDateSetListener callBack) {
        // The wrapped context only changes the dialog theme; the listener and the date logic are
        // the same on every device.
        if(isBrokenSamsungDevice()) {
            context = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        }
        return new BirthDatePicker(context, callBack);
    }

    /**
     * Checks for Samsung devices that have problems with DatePickerDialog
     */
    private static boolean isBrokenSamsungDevice() {
        // The manufacturer match ignores case, and both API bounds are inclusive (21 and 22).
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Check if Android version is between provided versions
     * @param min min required version
     * @param max max required version
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    public BirthDatePicker(Context context, OnDateSetListener callBack) {
        // These initial year, month and day values are replaced by init() immediately after.
        super(context, callBack, 2000, 0, 0);
        init();
    }

    private void init() {
        // The default is the current month and day, 18 years earlier. The year is the only field
        // shifted.
        Calendar cal = Calendar.getInstance();

        // Set calendar to a default 18 years ago.
        updateDate(cal.get(Calendar.YEAR) - 18, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Initialize the picker offset with the defined birth date. If the specified date is null, nothing happens.
     *
     * @param date the birthDate initializer.
     */
    public void setPickerDate(Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
            // unchanged.
            updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Get the date chose by the user.
     *
     * @return the date chose by the user.
     */
    public Date getBirthDate() {
        // Gives midnight local time of the chosen day. The month is already zero-based as
        // GregorianCalendar expects.
        Calendar calendar = new GregorianCalendar(
                getDatePicker().getYear(),
                getDatePicker().getMonth(),
                getDatePicker().getDayOfMonth());
        return calendar.getTime();
    }
}
