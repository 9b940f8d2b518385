package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Defines coach badge type.
 */
public enum BadgeType implements IHaveIntegerOfflineCode {
    /**
     * Smoker.
     */
    SMOKER("smoker", 1),

    /**
     * Vaper.
     */
    VAPER("vaper", 2),

    /**
     * Former smoker.
     */
    FORMER_SMOKER("formerSmoker", 3),

    /**
     * Life coach.
     */
    LIFE_COACH("lifeCoach", 4),

    /**
     * Sport coach.
     */
    SPORT_COACH("sportCoach", 5),

    /**
     * Medical.
     */
    MEDICAL("medical", 6),

    /**
     * Medical request.
     */
    MEDICAL_REQUEST("medicalRequest", 7),

    /**
     * Volunteer.
     */
    VOLUNTEER("volunteer", 8);

    /**
     * Online unique badge type code.
     */
    private final String mOnlineCode;

    /**
     * Offline unique badge type code.
     */
    private final int mOfflineCode;

    /**
     * Creates new instance of the BadgeType class.
     *
     * @param onlineCode  Online unique badge type code.
     * @param offlineCode Offline unique badge type code.
     */
    BadgeType(String onlineCode, int offlineCode) {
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
     * Creates an badge type instance from online badge code.
     *
     * @param code Online badge type code.
     * @return Badge type instance.
     */
    public static BadgeType fromOnlineCode(String code) {
        // Null gives null. Any unmatched code, for example "Smoker", throws.
        if (code != null) {
            for (BadgeType messageType : BadgeType.values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported badge type online code %s.", code)
            );
        }

        return null;
    }

    /**
     * Creates an badge type instance from offline badge code.
     *
     * @param code Offline badge type code.
     * @return Badge type instance.
     */
    public static BadgeType fromOfflineCode(Integer code) {
        // Null gives null. Any number outside 1 to 8 throws.
        if (code != null) {
            for (BadgeType messageType : BadgeType.values()) {
                // code is unboxed, so values are compared rather than Integer references; for
                // example, 3 gives FORMER_SMOKER.
                if (code == messageType.getOfflineCode()) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported badge type offline code %s.", code)
            );
        }

        return null;
    }
}
