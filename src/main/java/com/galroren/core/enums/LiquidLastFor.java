package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Used to represent how long a liquid lasts, with an online code and an offline code in internal format.
 *
 */
public enum LiquidLastFor implements IHaveStringOfflineCode {

    /**
     * Online codes are the integers 1 to 3 and offline codes are fixed strings. Both sets must
     * stay unique, because the lookups return the first constant that matches.
     */
    ONE_TWO_DAYS(1, "60e6777e-0880-44ba-89b3-b73e3f9e3077"),
    THREE_FOUR(2, "3b890806-6113-45f5-bc06-5fd48a6c6021"),
    FIVE_SIX(3, "d81b5c78-0cdf-47e0-a408-473eaeb2cbd4");

    private final int mOnlineCode;
    private final String mOfflineCode;

    /**
     * Unlike the sibling enums, this constructor requires the offline code to be non-null rather
     * than the online code.
     */
    LiquidLastFor(int onlineCode, String offlineCode) {
        Check.Argument.isNotNull(offlineCode, "offlineCode");
        mOnlineCode = onlineCode;
        mOfflineCode = offlineCode;
    }

    /**
     * Gets online code of the liquid duration.
     *
     * @return online code of the liquid duration
     */
    public int getOnlineCode() {
        return mOnlineCode;
    }

    /**
     * Gets internal offline code of the liquid duration.
     *
     * @return offline code of the liquid duration
     */
    @Override
    public String getOfflineCode() {
        return mOfflineCode;
    }

    /**
     * Provides liquid duration that corresponds to given online code.
     *
     * @param code Online code of which we want to know the liquid duration.
     * @return Specific liquid duration; null if code is null.
     */
    public static LiquidLastFor fromOnlineCode(Integer code) {
        // A null code returns null. A non-null code that matches no constant throws
        // UnsupportedOperationException instead.
        if (code != null) {
            for (LiquidLastFor cigarettesPerDay : values()) {
                // The Integer is unboxed here, so only its numeric value is compared.
                if (code.intValue() == cigarettesPerDay.getOnlineCode()) {
                    return cigarettesPerDay;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported liquid last for online code %s.", code));
        }

        return null;
    }

    /**
     * Provides liquid duration that corresponds to given offline code.
     *
     * @param code Offline code of which we want to know the liquid duration.
     * @return Specific liquid duration; null if code is null.
     */
    public static LiquidLastFor fromOfflineCode(String code) {
        if (code != null) {
            for (LiquidLastFor cigarettesPerDay : values()) {
                if (code.equals(cigarettesPerDay.getOfflineCode())) {
                    return cigarettesPerDay;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported liquid last for offline code %s.", code));
        }

        return null;
    }
}
