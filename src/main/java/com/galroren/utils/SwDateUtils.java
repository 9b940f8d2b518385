package com.galroren.utils;

import com.galroren.core.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the screens: the app's days, the week day labels and a date to string round
 * trip for storing dates in preferences. Every formatter returns null for a null date.
 */
public final class SwDateUtils {

    /**
     * The stored form: it keeps milliseconds and the time zone offset, and is read back in any
     * locale.
     */
    private static final String STORED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String SHORT_WEEK_DAY_FORMAT = "EEE";

    /**
     * The age, in years, a user must have reached.
     */
    private static final int AGE_LIMIT = 18;

    private SwDateUtils() {
    }

    /**
     * Gives the date as stored, for example "2016-03-14T09:30:00.000+0100". Read it back with
     * dateFromString.
     */
    public static String stringFromDate(Date date) {
        return (date == null) ? null : new SimpleDateFormat(STORED_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Reads a date written by stringFromDate. Null or a string in another form gives null.
     */
    public static Date dateFromString(String string) {
        if (string == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(STORED_DATE_FORMAT, Locale.US).parse(string);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The app's day that holds the local time, at its local midnight: the day of the daily
     * consumptions, in which the first hours after midnight still count for the day before (see
     * DateUtils.getDailyConsumptionDate).
     */
    public static Date swDayFromLocalDate(Date date) {
        return (date == null) ? null : DateUtils.getDailyConsumptionDate(date).toDate();
    }

    public static Date dateAddDays(Date date, int days) {
        return DateUtils.addDays(date, days);
    }

    /**
     * The abbreviated week day, for example "Mon".
     */
    public static String formatShortWeekDay(Date date) {
        return (date == null) ? null : new SimpleDateFormat(SHORT_WEEK_DAY_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * The label of a day on the consumption chart: the first letter of its week day, in upper
     * case, for example "M" for Monday.
     */
    public static String formatChartWeekDay(Date date) {
        String weekDay = formatShortWeekDay(date);
        return (weekDay == null || weekDay.isEmpty()) ? weekDay : weekDay.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * The date without time, as Formatter writes it, for example "14 Mar 2016".
     */
    public static String formatDate(Date date) {
        return Formatter.formatDateOnly(date);
    }

    /**
     * True when the person born on that date is AGE_LIMIT years old or more today. Null gives
     * false.
     */
    public static boolean isAgeAboveLimit(Date birthDate) {
        return birthDate != null && !DateUtils.addYears(birthDate, AGE_LIMIT).after(new Date());
    }
}
