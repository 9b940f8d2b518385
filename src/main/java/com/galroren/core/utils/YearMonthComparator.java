/*
 * Shared stateless Comparator for YearMonth that delegates to YearMonth.compareTo, so a null
 * argument on either side throws.
 */
package com.galroren.core.utils;

import java.util.Comparator;

public final class YearMonthComparator implements Comparator<YearMonth> {

    public static final YearMonthComparator Instance = new YearMonthComparator();


    // non-instantiable
    private YearMonthComparator() {
    }


    @Override
    public int compare(YearMonth lhs, YearMonth rhs) {
        return lhs.compareTo(rhs);
    }
}
