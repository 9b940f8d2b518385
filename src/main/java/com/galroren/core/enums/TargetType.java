package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Represents existing types of targets with their maximum values.
 *
 */
public enum TargetType implements IHaveStringOfflineCode {
    /**
     * The third argument is the largest value a target of that type may hold: 99 for CIG and 999
     * for PUFF.
     */
    CIG("cig", "e0f45931-f8ee-40c3-8923-601ca5da1ccf", 99),
    PUFF("puff", "dda67457-6a77-45d1-8aba-044ced82f83a", 999);

    private final String mOnlineCode;
    private final String mOfflineCode;
    private final int mMaximumValue;

    /**
     * Construction fails on a negative maximum, so getMaximumValue never returns a negative
     * number.
     */
    TargetType(String onlineCode, String offlineCode, int maximumValue) {
        Check.Argument.isNotNull(onlineCode, "onlineCode");
        Check.Argument.isNotNegative(maximumValue, "maximumValue");

        mOnlineCode = onlineCode;
        mOfflineCode = offlineCode;
        mMaximumValue = maximumValue;
    }

    /**
     * Gets online code.
     *
     * @return Online code.
     */
    public String getOnlineCode() {
        return mOnlineCode;
    }

    /**
     * Gets offline code.
     *
     * @return Offline code.
     */
    @Override
    public String getOfflineCode() {
        return mOfflineCode;
    }

    /**
     * Provides maximum value that that target type can store.
     *
     * @return Non-negative value, which represents maximum value that can be stored in entity.
     */
    public int getMaximumValue() {
        return mMaximumValue;
    }

    /**
     * Provides target type that corresponds to given online code.
     *
     * @param code Online code of which we want to know the target type.
     * @return Specific target type; null if code is null.
     */
    public static TargetType fromOnlineCode(String code) {
        // A null code returns null. A non-null code matching neither "cig" nor "puff" throws
        // UnsupportedOperationException.
        if (code != null) {
            for (TargetType targetType : values()) {
                if (targetType.getOnlineCode().equals(code)) {
                    return targetType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported target type online code %s.", code));
        }

        return null;
    }

    /**
     * Provides target type that corresponds to given offline code.
     *
     * @param code Offline code of which we want to know the target type.
     * @return Specific target type; null if code is null.
     */
    public static TargetType fromOfflineCode(String code) {
        if (code != null) {
            for (TargetType targetType : values()) {
                // equals is called on the argument, so the comparison does not depend on the
                // stored offline code being non-null.
                if (code.equals(targetType.getOfflineCode())) {
                    return targetType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported target type offline code %s.", code));
        }

        return null;
    }
}
