package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Defines challenge type.
 */
public enum ChallengeType implements IHaveIntegerOfflineCode {
    /**
     * Challenge type can't be recognized.
     */
    UNKNOWN(-1),

    /**
     * Set first cigs target for duration.
     */
    SET_FIRST_CIG_TARGET_DURATION("ChallengeSetFirstCigTargetDuration", 1),

    /**
     * Decrease cigs target for duration.
     */
    DECREASE_CIG_TARGET_DURATION("ChallengeDecreaseCigTargetDuration", 2),

    /**
     * Set first puffs target for duration.
     */
    SET_FIRST_PUFF_TARGET_DURATION("ChallengeSetFirstPuffTargetDuration", 3),

    /**
     * Decrease puffs target for duration.
     */
    DECREASE_PUFF_TARGET_DURATION("ChallengeDecreasePuffTargetDuration", 4),

    /**
     * Target cigs for several days.
     */
    TARGET_CIG_DAYS("ChallengeTargetCigDays", 5),

    /**
     * Target puffs for several days.
     */
    TARGET_PUFF_DAYS("ChallengeTargetPuffDays", 6),

    /**
     * Limit cigs for several days.
     */
    LIMIT_CIG_DAYS("ChallengeLimitCigDays", 7),

    /**
     * Limit puffs for several days.
     */
    LIMIT_PUFF_DAYS("ChallengeLimitPuffDays", 8),

    /**
     * Set virtual coach.
     */
    SET_VIRTUAL_COACH("ChallengeSetVirtualCoach", 9),

    /**
     * Add watcher for duration.
     */
    ADD_WATCHER_DURATION("ChallengeAddWatcherDuration", 10),

    /**
     * Set first ELiquid for duration.
     */
    SET_FIRST_E_LIQUID_DURATION("ChallengeSetFirstEliquidDuration", 11),

    /**
     * Tutorial for duration.
     */
    TUTORIAL_DURATION("ChallengeTutorialDuration", 12),

    /**
     * Alert craving for duration.
     */
    ALERT_CRAVING("ChallengeAlertCravingDuration", 13);

    /**
     * Online challenge type code.
     */
    private final String mOnlineCode;

    /**
     * Offline challenge type code.
     */
    private final int mOfflineCode;

    /**
     * Creates an instance of the {@code ChallengeType} class.
     */
    ChallengeType(int offlineCode) {
        // Only UNKNOWN uses this constructor. It gets no online code, and its offline code is
        // always -1.
        mOnlineCode = null;
        mOfflineCode = -1;
    }

    /**
     * Creates an instance of the {@code ChallengeType} class.
     *
     * @param onlineCode  Online challenge type code.
     * @param offlineCode Offline challenge type code.
     */
    ChallengeType(String onlineCode, int offlineCode) {
        // Online codes must not be null here. UNKNOWN is the only constant with a null online
        // code.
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
     * Creates challenge type instance from online challenge type code.
     *
     * @param code Online challenge type code.
     * @return Challenge type instance.
     */
    public static ChallengeType fromOnlineCode(String code) {
        // Null gives null. An unrecognised online code maps to UNKNOWN instead of throwing.
        if (code != null) {
            for (ChallengeType type : values()) {
                // The argument order matters: UNKNOWN's online code is null, so calling equals on
                // it would throw.
                if (code.equals(type.getOnlineCode())) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        return null;
    }

    /**
     * Creates challenge type instance from offline challenge type code.
     *
     * @param code Offline challenge type code.
     * @return Challenge type instance.
     */
    public static ChallengeType fromOfflineCode(Integer code) {
        // code is unboxed. -1 matches UNKNOWN, and 1 to 13 match the other constants.
        if (code != null) {
            for (ChallengeType type : values()) {
                if (code == type.getOfflineCode()) {
                    return type;
                }
            }

            // An unmatched offline code returns null, the same as null input, so callers cannot
            // tell the two cases apart.
            return null;
        }

        return null;
    }

    public static ChallengeType fromOfflineCode(String code) {
        // Null gives null. Unlike the other enums, no match also gives null instead of throwing.
        if (code != null) {
            for (ChallengeType type : values()) {
                if (code.equals(String.valueOf(type.getOfflineCode()))) {
                    return type;
                }
            }

            return null;
        }

        return null;
    }
}
