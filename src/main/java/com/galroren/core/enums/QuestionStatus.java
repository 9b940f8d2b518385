package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Represents question status.
 *
 */
public enum QuestionStatus implements IHaveStringOfflineCode {

    /**
     * Each online and offline code must be unique across the constants, because both lookups stop
     * at the first match.
     */
    NOT_REPLIED("notReplied", "7d584517-31a4-4a97-87f1-54fa4c4f552a"),
    REPLIED("replied", "e23df1d2-21c9-4dce-a089-caec4cd5a2bb"),
    IGNORED("ignored", "f186bdb0-df86-44aa-9155-77a071bf5c00");

    private final String mOnlineCode;
    private final String mOfflineCode;

    /**
     * The online code is checked for null and the offline code is not. Lookups by offline code
     * stay null-tolerant by calling equals on the argument.
     */
    QuestionStatus(String onlineCode, String offlineCode) {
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
     *            Online code of which we want to get question status.
     * @return Specific question status; null if code is null.
     */
    public static QuestionStatus fromOnlineCode(String code) {
        // Null input returns null. A non-null code with no matching status throws
        // UnsupportedOperationException rather than returning null.
        if (code != null) {
            for (QuestionStatus messageType : values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported question status online code %s.", code));
        }

        return null;
    }

    /**
     * Provides status that corresponds to given offline code.
     * 
     * @param code
     *            Offline code of which we want to get question status.
     * @return Specific question status; null if code is null.
     */
    public static QuestionStatus fromOfflineCode(String code) {
        if (code != null) {
            for (QuestionStatus messageType : values()) {
                // Equality is exact and case-sensitive on the full offline string.
                if (code.equals(messageType.getOfflineCode())) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported question status offline code %s.", code));
        }

        return null;
    }

}
