package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Defines challenge category type.
 */
public enum ChallengeCategoryType implements IHaveIntegerOfflineCode {
    /**
     * Tracking category.
     */
    TRACKING("tracking", 1),

    /**
     * Target category.
     */
    TARGET("target", 2),

    /**
     * Coaching category.
     */
    COACHING("coaching", 3);

    /**
     * Online code.
     */
    private final String mOnlineCode;

    /**
     * Offline code.
     */
    private final int mOfflineCode;

    /**
     * Creates an instance of the {@code ChallengeCategoryType} class.
     *
     * @param onlineCode  Online code.
     * @param offlineCode Offline code.
     */
    ChallengeCategoryType(String onlineCode, int offlineCode) {
        // Online codes must not be null, because fromOnlineCode calls equals on them.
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
     * Creates challenge category type instance from online code.
     *
     * @param code Online challenge category type code.
     * @return Challenge category type instance.
     */
    public static ChallengeCategoryType fromOnlineCode(String code) {
        // Null gives null. Any code other than "tracking", "target" or "coaching" throws.
        if (code != null) {
            for (ChallengeCategoryType challengeCategoryType : ChallengeCategoryType.values()) {
                if (challengeCategoryType.getOnlineCode().equals(code)) {
                    return challengeCategoryType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported coach type online code %s.", code)
            );
        }

        return null;
    }

    /**
     * Creates challenge category type instance from offline code.
     *
     * @param code Offline challenge category type code.
     * @return Challenge category type instance.
     */
    public static ChallengeCategoryType fromOfflineCode(Integer code) {
        // Null gives null. Any number outside 1 to 3 throws.
        if (code != null) {
            for (ChallengeCategoryType challengeCategoryType : ChallengeCategoryType.values()) {
                // code is unboxed, so values are compared rather than Integer references; for
                // example, 2 gives TARGET.
                if (code == challengeCategoryType.getOfflineCode()) {
                    return challengeCategoryType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported coach type offline code %s.", code)
            );
        }

        return null;
    }

    /**
     * Creates an challenge category type instance from offline code.
     *
     * @param code Offline challenge category type code.
     * @return Challenge category type instance.
     */
    public static ChallengeCategoryType fromOfflineCode(String code) {
        // Null gives null.
        if (code != null) {
            for (ChallengeCategoryType messageType : ChallengeCategoryType.values()) {
                if (code.equals(String.valueOf(messageType.getOfflineCode()))) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported challenge category type offline code %s.", code)
            );
        }

        return null;
    }
}
