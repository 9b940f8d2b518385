package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for the timing of the first cigarette in day.
 * Used as range values (for example: 30-60 minutes).
 */
public enum FirstCigaretteInDay implements IHaveStringOfflineCode {
    /**
     * Online codes are minute ranges. Boundaries such as 30 appear in two codes, and
     * fromOnlineCode matches only the whole string.
     */
    LESS_THAN_FIVE_MINUTES("<5", "2f7dac14-4ebc-41be-8cb5-7e8abf341649"),
    FIVE_THIRTY_MINUTES("5-30", "9e1d7f32-73b8-4515-95fc-9ac9882d699f"),
    THIRTY_SIXTY_MINUTES("30-60", "c0f3c11b-a31e-45a0-baf9-efc3d4527a37"),
    MORE_THAN_SIXTY_MINUTES(">60", "967ec562-8689-45bd-9929-09113c605c83");

    private final String mOnlineCode;
    private final String mOfflineCode;

    FirstCigaretteInDay(String onlineCode, String offlineCode) {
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

    /**
     * Null gives null. Anything not listed, such as "30", throws UnsupportedOperationException.
     */
    public static FirstCigaretteInDay fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (FirstCigaretteInDay value : values()) { // For each item in the enum
            if (value.getOnlineCode().equals(code)) {
                return value;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported first cigarette in day online code %s.", code));
    }

    /**
     * Null gives null and unmatched codes throw. Calling equals on the argument means a null
     * offline code on a constant does not cause a failure.
     */
    public static FirstCigaretteInDay fromOfflineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (FirstCigaretteInDay value : values()) { // For each item in the enum
            if (code.equals(value.getOfflineCode())) {
                return value;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported first cigarette in day offline code %s.", code));
    }
}
