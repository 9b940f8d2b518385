package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Defines challenge status.
 */
public enum ChallengeStatus implements IHaveIntegerOfflineCode {
    /**
     * Challenge status can't be received from the server.
     */
    UNKNOWN(-1),

    /**
     * Proposed challenge status.
     */
    PROPOSED("proposed", 1),

    /**
     * Refused challenge status.
     */
    REFUSED("refused", 2),

    /**
     * On going challenge status.
     */
    ONGOING("onGoing", 3),

    /**
     * Aborted challenge status.
     */
    ABORTED("aborted", 4),

    /**
     * Success challenge status.
     */
    SUCCESS("success", 5),

    /**
     * Fail challenge status.
     */
    FAIL("fail", 6);

    /**
     * Online code.
     */
    private final String mOnlineCode;

    /**
     * Offline code.
     */
    private final int mOfflineCode;

    /**
     * Creates an instance of the {@code ChallengeStatus} class.
     */
    ChallengeStatus(int offlineCode) {
        // Only UNKNOWN uses this constructor. It gets no online code, and its offline code is
        // always -1.
        mOnlineCode = null;
        mOfflineCode = -1;
    }

    /**
     * Creates an instance of the {@code ChallengeStatus} class.
     *
     * @param onlineCode  Online code.
     * @param offlineCode Offline code.
     */
    ChallengeStatus(String onlineCode, int offlineCode) {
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
     * Creates challenge status instance from online challenge status code.
     *
     * @param code Online challenge status code.
     * @return Challenge status instance.
     */
    public static ChallengeStatus fromOnlineCode(String code) {
        // Null gives null. Unlike the other enums, an unrecognised server code maps to UNKNOWN
        // instead of throwing.
        if (code != null) {
            for (ChallengeStatus status : values()) {
                // The argument order matters: UNKNOWN's online code is null, so calling equals on
                // it would throw.
                if (code.equals(status.getOnlineCode())) {
                    return status;
                }
            }

            return ChallengeStatus.UNKNOWN;
        }

        return null;
    }

    /**
     * Creates challenge status instance from offline challenge status code.
     *
     * @param code Offline challenge status type code.
     * @return Challenge status instance.
     */
    public static ChallengeStatus fromOfflineCode(Integer code) {
        if (code != null) {
            for (ChallengeStatus challengeType : ChallengeStatus.values()) {
                // code is unboxed. -1 matches UNKNOWN, and any other number outside 1 to 6 throws.
                if (code == challengeType.getOfflineCode()) {
                    return challengeType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported challenge type offline code %s.", code)
            );
        }

        return null;
    }

    public static ChallengeStatus fromOfflineCode(String code) {
        // Null gives null.
        if (code != null) {
            for (ChallengeStatus challengeStatus : ChallengeStatus.values()) {
                if (code.equals(String.valueOf(challengeStatus.getOfflineCode()))) {
                    return challengeStatus;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported challenge status offline code %s.", code)
            );
        }

        return null;
    }
}
