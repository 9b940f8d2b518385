package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for the type of invitation.
 */
public enum InvitationType implements IHaveIntegerOfflineCode {

    /**
     * "watchYou" and "watchMe" are camel case and are matched case-sensitively by fromOnlineCode.
     */
    WATCH_YOU("watchYou", 1),
    WATCH_ME("watchMe", 2);

    private final String mOnlineCode;
    private final int mOfflineCode;

    InvitationType(String onlineCode, int offlineCode) {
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
     * Null gives null. Unmatched strings throw UnsupportedOperationException.
     */
    public static InvitationType fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (InvitationType type : values()) { // For each item in the enum
            if (type.getOnlineCode().equals(code)) {
                return type;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported invitation type online code %s.", code));
    }

    /**
     * Null gives null. Numbers other than 1 and 2 throw UnsupportedOperationException.
     */
    public static InvitationType fromOfflineCode(Integer code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (InvitationType type : values()) { // For each item in the enum
            // Unboxing makes this a value comparison and not a reference comparison of Integer
            // objects.
            if (code == type.getOfflineCode()) {
                return type;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported invitation type offline code %s.", code));
    }
}
