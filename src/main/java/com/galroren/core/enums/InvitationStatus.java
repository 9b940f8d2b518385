package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for the status of an invitation.
 */
public enum InvitationStatus implements IHaveIntegerOfflineCode {

    /**
     * There are four states with offline codes 1 to 4. fromOfflineCode throws for any other
     * number, including 0.
     */
    PENDING("pending", 1),
    ACCEPTED("accepted", 2),
    DECLINED("declined", 3),
    CANCELLED("cancelled", 4);

    private final String mOnlineCode;
    private final int mOfflineCode;

    InvitationStatus(String onlineCode, int offlineCode) {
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
     * Null gives null. An unmatched string such as "Pending" throws UnsupportedOperationException,
     * because matching is case-sensitive.
     */
    public static InvitationStatus fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (InvitationStatus status : values()) { // For each item in the enum
            if (status.getOnlineCode().equals(code)) {
                return status;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported invitation status online code %s.", code));
    }

    public static InvitationStatus fromOfflineCode(Integer code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (InvitationStatus status : values()) { // For each item in the enum
            // The Integer is unboxed, so equal values match even for boxed numbers outside the
            // Integer cache.
            if (code == status.getOfflineCode()) {
                return status;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported invitation status offline code %s.", code));
    }
}
