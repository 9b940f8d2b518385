/*
 * Immutable year and month pair, with months 1 to 12 as produced by fromDate. It is ordered by
 * year and then by month. The before/after methods give boolean answers, and compareTo gives a
 * signed difference that YearMonthComparator uses. equals and hashCode compare both fields.
 */
package com.galroren.core.utils;

import java.util.Date;

public final class YearMonth {

    private final int mYear;
    private final int mMonth;


    public YearMonth(int year, int month) {
        mYear = year;
        mMonth = month;
    }

    public static YearMonth fromDate(Date date) {
        // Date.getYear counts from 1900 and getMonth from 0, both read in the default time zone; a
        // date in March 2015 gives 2015 and 3.
        return (date == null) ? null : new YearMonth(date.getYear() + 1900, date.getMonth() + 1);
    }


    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }


    /**
     * True when the year is smaller, or the year is equal and the month is smaller; 2015-03 before
     * 2015-03 is false, before 2015-04 is true.
     */
    public boolean before(YearMonth other) {
        Check.Argument.isNotNull(other, "other");

        boolean result = true;

        if (mYear >= other.mYear) {
            if (mYear > other.mYear) {
                result = false;
            } else if (mMonth >= other.mMonth) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same as before except that equal months return true.
     */
    public boolean beforeOrEqual(YearMonth other) {
        Check.Argument.isNotNull(other, "other");

        boolean result = true;

        if (mYear >= other.mYear) {
            if (mYear > other.mYear) {
                result = false;
            } else if (mMonth > other.mMonth) {
                result = false;
            }
        }

        return result;
    }

    /**
     * True when the year is larger, or the year is equal and the month is larger; 2015-04 after
     * 2015-03 is true.
     */
    public boolean after(YearMonth other) {
        Check.Argument.isNotNull(other, "other");

        boolean result = true;

        if (mYear <= other.mYear) {
            if (mYear < other.mYear) {
                result = false;
            } else if (mMonth <= other.mMonth) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same as after except that equal months return true.
     */
    public boolean afterOrEqual(YearMonth other) {
        Check.Argument.isNotNull(other, "other");

        boolean result = true;

        if (mYear <= other.mYear) {
            if (mYear < other.mYear) {
                result = false;
            } else if (mMonth < other.mMonth) {
                result = false;
            }
        }

        return result;
    }


    @Override
    public int hashCode() {
        // Equal values get equal hashes, as equals requires; 2015 XOR 3 is 2012.
        return mYear ^ mMonth;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof YearMonth) {
            YearMonth other = (YearMonth) obj;
            result = (mYear == other.mYear) && (mMonth == other.mMonth);
        }

        return result;
    }

    /**
     * Only the sign is meaningful: 2016-01 against 2015-12 gives 1 from the years, and 2015-05
     * against 2015-03 gives 2 from the months.
     */
    public int compareTo(YearMonth other) {
        if (other == null) throw new NullPointerException();

        // compare by year, then month
        return (mYear != other.mYear) ?
                (mYear - other.mYear)
                :
                (mMonth - other.mMonth);
    }

    @Override
    public String toString() {
        // Zero-padded, so March 2015 prints as 2015-03.
        return String.format("%04d-%02d", mYear, mMonth);
    }
}
