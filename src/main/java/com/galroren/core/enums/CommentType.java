package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * The type of a comment.
 */
public enum CommentType implements IHaveIntegerOfflineCode {

    /**
     * Offline codes 1 and 2 must stay unique for fromOfflineCode to resolve them.
     */
    EVENT("event", 1),
    TIME("time", 2);

    private final String mOnlineCode;
    private final int mOfflineCode;

    CommentType(String onlineCode, int offlineCode) {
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
     * Null maps to null. Every other string must equal "event" or "time" exactly, or
     * UnsupportedOperationException is thrown.
     */
    public static CommentType fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (CommentType commentType : values()) { // For each item in the enum
            if (commentType.getOnlineCode().equals(code)) {
                return commentType;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported comment type online code %s.", code));
    }

    public static CommentType fromOfflineCode(Integer code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (CommentType commentType : values()) { // For each item in the enum
            // Unboxing makes this a numeric comparison.
            if (code == commentType.getOfflineCode()) {
                return commentType;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported comment type offline code %s.", code));
    }
}
