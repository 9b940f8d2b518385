package com.galroren.core.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Useful methods for working with dates.
 */
public class DateUtils {
    /**
     * The GMT zone has a zero offset and no daylight saving, so it serves as UTC.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("GMT");

    /**
     * Date addition: add years to the date. Subtraction is available by
     * providing a negative number.
     *
     * @param date  the date
     * @param years the unit years
     */
    public static Date addYears(Date date, int years) {
        Check.Argument.isNotNull(date, "date");
        // Calendar.add clamps to a valid day, so 29 February plus one year becomes 28 February.
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date);
        tmp.add(Calendar.YEAR, years);
        return tmp.getTime();
    }

    /**
     * Date addition: add months to the date. Subtraction is available by
     * providing a negative number.
     *
     * @param date   the date
     * @param months the month count
     * @throws IllegalArgumentException if date is missing.
     */
    public static Date addMonths(Date date, int months) {
        Check.Argument.isNotNull(date, "date");
        // Calendar.add clamps to the last valid day. The 31st plus one month gives the last day of
        // the following month, e.g. the 28th or 29th in February.
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date);
        tmp.add(Calendar.MONTH, months);
        return tmp.getTime();
    }

    /**
     * Date addition: add days to the date. Subtraction is available by
     * providing a negative number.
     *
     * @param date the date
     * @param days the unit days
     * @throws IllegalArgumentException if date is missing.
     */
    public static Date addDays(Date date, int days) {
        Check.Argument.isNotNull(date, "date");
        // The Calendar uses the default time zone. Adding days across a daylight-saving change
        // keeps the local clock time, so the elapsed span can be 23 or 25 hours.
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date);
        tmp.add(Calendar.DATE, days);
        return tmp.getTime();
    }

    /**
     * Date addition: add hours to the date. Subtraction is available by
     * providing a negative number.
     *
     * @param date  the date
     * @param hours the hour count
     * @throws IllegalArgumentException if date is missing.
     */
    public static Date addHours(Date date, int hours) {
        Check.Argument.isNotNull(date, "date");
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date);
        tmp.add(Calendar.HOUR_OF_DAY, hours);
        return tmp.getTime();
    }

    /**
     * Date addition: add seconds to the date. Subtraction is available by
     * providing a negative number.
     *
     * @param date    the date
     * @param seconds the second count
     * @throws IllegalArgumentException if date is missing.
     */
    public static Date addSeconds(Date date, int seconds) {
        Check.Argument.isNotNull(date, "date");
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date);
        tmp.add(Calendar.SECOND, seconds);
        return tmp.getTime();
    }

    /**
     * Date addition: add milliseconds to the date. Subtraction is available by
     * providing a negative number.
     *
     * @param date        the date
     * @param millisecond the millisecond count
     * @throws IllegalArgumentException if date is missing.
     */
    public static Date addMilliseconds(Date date, int millisecond) {
        Check.Argument.isNotNull(date, "date");
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date);
        tmp.add(Calendar.MILLISECOND, millisecond);
        return tmp.getTime();
    }

    /**
     * Gets the date of the first day of the specified month from the specified date.
     *
     * @param date the reference date.
     * @return the corresponding date; or null if date is null.
     */
    @SuppressWarnings("deprecation")
    public static Date getStartOfMonth(Date date) {
        // The deprecated getters return the year minus 1900 and a 0-based month. Both are
        // converted to the 1-based form the other overload expects, e.g. getMonth() 0 (January)
        // becomes 1.
        return (date == null) ? null : getStartOfMonth(date.getYear() + 1900, date.getMonth() + 1);
    }

    /**
     * Gets the date of the first day of the specified month.
     *
     * @param year  the year value.
     * @param month the month value (1-12).
     * @return the corresponding date.
     */
    @SuppressWarnings("deprecation")
    public static Date getStartOfMonth(int year, int month) {
        Date startOfMonth = new Date();
        // Starting from 0 leaves the milliseconds at zero, because no setter below setSeconds
        // exists. All fields are then set in local time.
        startOfMonth.setTime(0);
        startOfMonth.setDate(1);
        startOfMonth.setYear(year - 1900);
        startOfMonth.setMonth(month - 1);
        startOfMonth.setDate(1);
        startOfMonth.setHours(0);
        startOfMonth.setMinutes(0);
        startOfMonth.setSeconds(0);
        return startOfMonth;
    }

    /**
     * Gets the start time of the corresponding day.
     *
     * @param date the date and time.
     * @return the date & time at the beginning of the current day.
     */
    @SuppressWarnings("deprecation")
    public static Date getStartOfDay(Date date) {
        // Unlike getStartOfMonth there is no null guard here, so a null date throws
        // NullPointerException.
        return getStartOfDay(date.getYear() + 1900, date.getMonth() + 1, date.getDate());
    }

    /**
     * Gets the date of the start of the specified day.
     *
     * @param year  the year value.
     * @param month the month value (1-12).
     * @param day   the day value.
     * @return the corresponding date.
     */
    @SuppressWarnings("deprecation")
    public static Date getStartOfDay(int year, int month, int day) {
        Date startOfDay = new Date();
        startOfDay.setTime(0);
        startOfDay.setDate(1);
        startOfDay.setYear(year - 1900);
        startOfDay.setMonth(month - 1);
        startOfDay.setDate(day);
        startOfDay.setHours(0);
        startOfDay.setMinutes(0);
        startOfDay.setSeconds(0);
        return startOfDay;
    }

    /**
     * Gets the start time of the corresponding week. The first day is Monday.
     *
     * @param date the date and time.
     * @return the date & time at the beginning of the current week.
     */
    @SuppressWarnings("deprecation")
    public static Date getStartOfWeek(Date date) {
        Date startOfWeek;
        if (date == null) {
            startOfWeek = null;
        } else {
            // The three-argument constructor gives local midnight of the same calendar day, with
            // zero milliseconds.
            startOfWeek = new Date(date.getYear(), date.getMonth(), date.getDate());
            // getDay() returns 0 for Sunday through 6 for Saturday. Monday stays as it is, Sunday
            // goes back 6 days, and any other day goes back getDay() - 1. For example, Wednesday
            // (3) goes back 2 days.
            if (date.getDay() != 1) {
                // This uses add rather than set, so stepping back past 1 January moves into the
                // previous year.
                Calendar tmp = Calendar.getInstance();
                tmp.setTime(startOfWeek);
                tmp.add(Calendar.DAY_OF_YEAR, startOfWeek.getDay() == 0 ? -6 : -startOfWeek.getDay() + 1);
                startOfWeek = tmp.getTime();
            }
            startOfWeek.setHours(0);
            startOfWeek.setMinutes(0);
            startOfWeek.setSeconds(0);
        }
        return startOfWeek;
    }

    /**
     * Gets whether the specified daily consumption date is today.
     *
     * @param date the consumption date.
     * @return true if the specified daily consumption date is today; false otherwise.
     */
    public static boolean isDailyConsumptionToday(YearMonthDay date) {
        return isDailyConsumptionToday(date, new Date());
    }

    /**
     * Gets whether the specified daily consumption date contains the specified time.
     *
     * @param date the consumption date.
     * @param now  the current time.
     * @return true if the specified daily consumption date is today; false otherwise.
     */
    public static boolean isDailyConsumptionToday(YearMonthDay date, Date now) {
        Date startOfDay = date.fromUtcToStartOfDay();
        Date startOfTheNextDay = date.next().fromUtcToStartOfDay();
        // Both bounds are exclusive, so a now exactly equal to startOfDay returns false.
        return now.after(startOfDay) && now.before(startOfTheNextDay);
    }

    /**
     * Gets the time of the end of the daily consumption period:
     * one millisecond before the start of the next day.
     *
     * @param date the consumption date.
     * @return the end of the specified day.
     */
    public static Date getDailyConsumptionDateEnd(YearMonthDay date) {
        // This is one millisecond before the next day's start, i.e. 03:59:59.999 UTC the next
        // day. The next day's start is taken in UTC, as a local day can last 23 or 25 hours.
        return addMilliseconds(date.next().fromUtcToStartOfDay(), -1);
    }

    /**
     * Gets the consumption date from the date of the cigarette consumption.
     * The consumption date ends at midnight (UTC), but if the consumption value
     * is between midnight and 4 AM, the last belongs to the previous day.
     *
     * @param consumptionDate the date value of the cigarette consumption.
     * @return the corresponding daily consumption date.
     */
    public static YearMonthDay getDailyConsumptionDate(Date consumptionDate) {
        Check.Argument.isNotNull(consumptionDate, "consumptionDate");
        // Fields are read in UTC, so an instant maps to the same day whatever the device zone is.
        Calendar c = Calendar.getInstance(UTC);
        c.setTimeInMillis(consumptionDate.getTime());
        // Calendar.MONTH is 0-based, hence the + 1.
        YearMonthDay ymd = new YearMonthDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // Hours 0 to 3 UTC count toward the previous day. 03:59 UTC is shifted back with prev();
        // 04:00 is not.
        if (c.get(Calendar.HOUR_OF_DAY) < 4) {
            ymd = ymd.prev();
        }
        return ymd;
    }
}
