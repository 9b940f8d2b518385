/*
 * Converts a days-since-last-cigarette bucket between its online code and a string offline code.
 * The first four constants are single-day values and the rest are widening ranges, each with its
 * own online string. Both lookups return null for a null code, walk values() in declaration order,
 * and throw UnsupportedOperationException when nothing matches. Because the first match wins, a
 * duplicated code would always resolve to the earlier constant.
 */
package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for number of days since last cigarette.
 * Used as range values (for example: less than one week).
 */
public enum DaysSinceLastCigarette implements IHaveStringOfflineCode {
    TODAY("today", "1c32d2ec-e43f-4893-9788-faae61331b39"),
    ONE_DAY("1", "231b559a-dd3b-41f1-a137-8274d8f96aee"),
    TWO_DAYS("2", "c2dbecd7-ba1a-4fb9-a87a-c9a00e375440"),
    THREE_DAYS("3", "a25a93d7-3129-4edb-8076-b743ac630b6d"),
    LESS_THAN_ONE_WEEK("<1 week", "02e43d35-598e-40ce-b633-ab8d85f0c363"),
    LESS_THAN_ONE_MONTH("<1 month", "3f3d978a-3c65-4721-9b3c-4a3d79df810e"),
    LESS_THAN_THREE_MONTHS("<3 month", "2342f1db-3cdc-40b0-96d9-57b31cd1d3a8"),
    LESS_THAN_SIX_MONTHS("<6 month", "42b9e059-e645-4ef9-9336-303f74d9d321"),
    LESS_THAN_ONE_YEAR("<1 year", "65e94c67-7283-4504-b45c-74007dd7221a"),
    MORE_THAN_ONE_YEAR(">1 year", "bef7e6b0-76f9-40f3-850c-6815c707d07b");

    private final String mOnlineCode;
    private final String mOfflineCode;

    DaysSinceLastCigarette(String onlineCode, String offlineCode) {
        // fromOnlineCode calls equals on each stored online code, so it depends on none of them
        // being null.
        Check.Argument.isNotNull(onlineCode, "onlineCode");
        mOnlineCode = onlineCode;
        mOfflineCode = offlineCode;
    }

    public String getOnlineCode() {
        return mOnlineCode;
    }

    @Override
    public String getOfflineCode() {
        return mOfflineCode;
    }

    public static DaysSinceLastCigarette fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (DaysSinceLastCigarette value : values()) { // For each item in the enum
            // The match is exact: "<1 week" gives LESS_THAN_ONE_WEEK, while "<1 weeks" or "1 day"
            // reaches the throw below.
            if (value.getOnlineCode().equals(code)) {
                return value;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported days from last cigarette online code %s.", code));
    }

    public static DaysSinceLastCigarette fromOfflineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (DaysSinceLastCigarette value : values()) { // For each item in the enum
            // Calling equals on the argument rather than on the stored code keeps this comparison
            // from depending on the stored offline codes being non-null, since the constructor
            // checks only the online code.
            if (code.equals(value.getOfflineCode())) {
                return value;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported days from last cigarette offline code %s.", code));
    }
}
