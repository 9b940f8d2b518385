/*
 * Immutable calendar date without a time of day, ordered by year, then month, then day, and
 * Comparable with itself. It converts to and from java.util.Date in the default time zone. Day
 * steps go through DateUtils and then back through fromDate. fromUtcToStartOfDay builds a fixed
 * UTC instant instead.
 */
package com.galroren.core.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class YearMonthDay implements Comparable<YearMonthDay> {

    /**
     * Fixed zone so fromUtcToStartOfDay gives the same instant whatever the device's time zone is.
     */
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private final int mYear;
    private final int mMonth;
    private final int mDay;


    public YearMonthDay(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public static YearMonthDay fromDate(Date date) {
        // getDate is already the 1-based day of the month, so only the year and month need
        // offsets.
        return (date == null) ? null : new YearMonthDay(date.getYear() + 1900, date.getMonth() + 1, date.getDate());
    }


    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }


    public Date toDate() {
        // Inverse of fromDate: midnight of this day in the default time zone.
        return new Date(mYear - 1900, mMonth - 1, mDay);
    }


    public YearMonthDay prev() {
        return addDays(-1);
    }

    public YearMonthDay next() {
        return addDays(+1);
    }

    public YearMonthDay addDays(int days) {
        // The day is turned into a Date through DateUtils, shifted, and read back with fromDate,
        // so the result is the calendar day on which that Date falls.
        return fromDate(DateUtils.addDays(DateUtils.getStartOfDay(mYear, mMonth, mDay), days));
    }


    /**
     * Ties on year fall through to month and then to day; 2015-03-10 before 2015-03-10 is false,
     * before 2015-03-11 is true.
     */
    public boolean before(YearMonthDay other) {
        Check.Argument.isNotNull(other, "other");

        boolean result = true;

        if (mYear >= other.mYear) {
            if (mYear > other.mYear) {
                result = false;
            } else if (mMonth >= other.mMonth) {
                if (mMonth > other.mMonth) {
                    result = false;
                } else if (mDay >= other.mDay) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Same as before except that a full tie returns true.
     */
    public boolean beforeOrEqual(YearMonthDay other) {
        Check.Argument.isNotNull(other, "other");

        boolean result = true;

        if (mYear >= other.mYear) {
            if (mYear > other.mYear) {
                result = false;
            } else if (mMonth >= other.mMonth) {
                if (mMonth > other.mMonth) {
                    result = false;
                } else if (mDay > other.mDay) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Mirror of before; 2015-03-11 after 2015-03-10 is true, after itself is false.
     */
    public boolean after(YearMonthDay other) {
        Check.Argument.isNotNull(other, "other");

        boolean result = true;

        if (mYear <= other.mYear) {
            if (mYear < other.mYear) {
                result = false;
            } else if (mMonth <= other.mMonth) {
                if (mMonth < other.mMonth) {
                    result = false;
                } else if (mDay <= other.mDay) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Same as after except that a full tie returns true.
     */
    public boolean afterOrEqual(YearMonthDay other) {
        Check.Argument.isNotNull(other, "other");

        boolean result = true;

        if (mYear <= other.mYear) {
            if (mYear < other.mYear) {
                result = false;
            } else if (mMonth <= other.mMonth) {
                if (mMonth < other.mMonth) {
                    result = false;
                } else if (mDay < other.mDay) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Builds 04:00 UTC on this day, where DateUtils.getDailyConsumptionDate starts it. Starting
     * from millisecond 0 clears minutes, seconds and milliseconds before the fields are set.
     */
    public Date fromUtcToStartOfDay() {
        Calendar cal = Calendar.getInstance(GMT);
        cal.setTimeInMillis(0);
        cal.set(Calendar.YEAR, mYear);
        // Calendar months start at 0, so March (3) is stored as 2.
        cal.set(Calendar.MONTH, mMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, mDay);
        cal.set(Calendar.HOUR_OF_DAY, 4);
        return cal.getTime();
    }


    @Override
    public int hashCode() {
        // Equal dates get equal hashes, as equals requires.
        return mYear ^ mMonth ^ mDay;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof YearMonthDay) {
            YearMonthDay other = (YearMonthDay) obj;
            result = (mYear == other.mYear) && (mMonth == other.mMonth) && (mDay == other.mDay);
        }

        return result;
    }

    @Override
    public int compareTo(YearMonthDay other) {
        // An explicit NullPointerException for null. Otherwise only the sign of the field
        // difference matters; 2015-03-10 against 2015-03-07 gives 3.
        if (other == null) throw new NullPointerException();

        // compare by year, then month, then day
        return (mYear != other.mYear) ?
                (mYear - other.mYear)
                :
                ((mMonth != other.mMonth) ?
                        (mMonth - other.mMonth)
                        :
                        (mDay - other.mDay));
    }

    @Override
    public String toString() {
        // Zero-padded ISO-style text, so 7 March 2015 prints as 2015-03-07.
        return String.format("%04d-%02d-%02d", mYear, mMonth, mDay);
    }
}
