package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Represents message status.
 *
 */
public enum MessageStatus implements IHaveStringOfflineCode {

    /**
     * Online codes must stay unique among the constants, and so must offline codes, since the
     * lookups return the first match.
     */
    PENDING("pending", "d636cbda-de83-4b43-9366-cba5a172c396"),
    READ("read", "7e350829-b7fb-4f65-a2d3-e656a3f52ee1");

    private final String mOnlineCode;
    private final String mOfflineCode;

    /**
     * Only the online code is checked for null. A null offline code would never be found by
     * fromOfflineCode.
     */
    MessageStatus(String onlineCode, String offlineCode) {
        Check.Argument.isNotNull(onlineCode, "onlineCode");
        mOnlineCode = onlineCode;
        mOfflineCode = offlineCode;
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
     * Provides status that corresponds to given online code.
     * 
     * @param code
     *            Online code of which we want to get message status.
     * @return Specific message status; null if code is null.
     */
    public static MessageStatus fromOnlineCode(String code) {
        // Null gives null, while a non-null code that matches nothing throws
        // UnsupportedOperationException.
        if (code != null) {
            for (MessageStatus privateMessageStatus : values()) {
                if (privateMessageStatus.getOnlineCode().equals(code)) {
                    return privateMessageStatus;
                }
            }

            throw new UnsupportedOperationException(
                    String.format("Unsupported message status online code %s.", code));
        }

        return null;
    }

    /**
     * Provides status that corresponds to given offline code.
     * 
     * @param code
     *            Offline code of which we want to get message status.
     * @return Specific message status; null if code is null.
     */
    public static MessageStatus fromOfflineCode(String code) {
        if (code != null) {
            for (MessageStatus privateMessageStatus : values()) {
                // Calling equals on the argument means a null stored offline code cannot cause a
                // NullPointerException.
                if (code.equals(privateMessageStatus.getOfflineCode())) {
                    return privateMessageStatus;
                }
            }

            throw new UnsupportedOperationException(
                    String.format("Unsupported message status offline code %s.", code));
        }

        return null;
    }
}
