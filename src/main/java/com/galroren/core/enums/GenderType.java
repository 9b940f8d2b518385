/*
 * Maps gender between the single-letter online code and an integer offline code. Each lookup
 * returns null for a null code, takes the first constant in declaration order whose code matches,
 * and throws UnsupportedOperationException otherwise.
 */
package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for user's gender.
 */
public enum GenderType implements IHaveIntegerOfflineCode {

    MALE("M", 1),
    FEMALE("F", 2);

    private final String mOnlineCode;
    private final int mOfflineCode;

    GenderType(String onlineCode, int offlineCode) {
        Check.Argument.isNotNull(onlineCode, "onlineCode");
        mOnlineCode = onlineCode;
        mOfflineCode = offlineCode;
    }

    public String getOnlineCode() {
        return mOnlineCode;
    }

    @Override
    public int getOfflineCode() {
        return mOfflineCode;
    }

    public static GenderType fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (GenderType genderType : values()) { // For each item in the enum
            // String.equals is case-sensitive, so "F" gives FEMALE but "f" reaches the throw
            // below.
            if (genderType.getOnlineCode().equals(code)) {
                return genderType;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported gender type online code %s.", code));
    }

    public static GenderType fromOfflineCode(Integer code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (GenderType genderType : values()) { // For each item in the enum
            // The Integer argument is unboxed for this comparison, so matching is by value: 1
            // gives MALE, while 0 or 3 reaches the throw below.
            if (code == genderType.getOfflineCode()) {
                return genderType;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported gender type offline code %s.", code));
    }
}
