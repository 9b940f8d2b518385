/*
 * Shared stateless Comparator for YearMonthDay that delegates to its compareTo, so a null argument
 * on either side throws NullPointerException.
 */
package com.galroren.core.utils;

import java.util.Comparator;

public final class YearMonthDayComparator implements Comparator<YearMonthDay> {

    public static final YearMonthDayComparator Instance = new YearMonthDayComparator();


    // non-instantiable
    private YearMonthDayComparator() {
    }


    @Override
    public int compare(YearMonthDay lhs, YearMonthDay rhs) {
        return lhs.compareTo(rhs);
    }
}
