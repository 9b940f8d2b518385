/*
 * Maps each coach type between its string online code and its integer offline code, in both
 * directions. Both lookups scan values() in declaration order and return the first match; a null
 * code gives null, and an unmatched code throws UnsupportedOperationException.
 */
package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for coach's type.
 */
public enum CoachType implements IHaveIntegerOfflineCode {

    RELAXED("relaxed", 1),
    MEDICAL("medical", 2),
    TOUGH("tough", 3);

    private final String mOnlineCode;
    private final int mOfflineCode;

    CoachType(String onlineCode, int offlineCode) {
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

    /**
     * Matching is exact and case-sensitive, so "Tough" does not resolve to TOUGH and reaches the
     * throw below.
     */
    public static CoachType fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (CoachType coachType : values()) { // For each item in the enum
            if (coachType.getOnlineCode().equals(code)) {
                return coachType;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported coach type online code %s.", code));
    }

    public static CoachType fromOfflineCode(Integer code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (CoachType coachType : values()) { // For each item in the enum
            // The Integer is unboxed here, so the match is by numeric value: 3 gives TOUGH, while
            // 4 reaches the throw below.
            if (code == coachType.getOfflineCode()) {
                return coachType;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported coach type offline code %s.", code));
    }
}
