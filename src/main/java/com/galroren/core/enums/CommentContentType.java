package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * The type of the content of a comment.
 */
public enum CommentContentType implements IHaveIntegerOfflineCode {

    /**
     * Online codes are matched as these exact lowercase strings, and fromOnlineCode compares them
     * case-sensitively.
     */
    TEXT("text", 1),
    CHEERS("cheers", 2),
    UNCHEERS("uncheers", 3);

    private final String mOnlineCode;
    private final int mOfflineCode;

    CommentContentType(String onlineCode, int offlineCode) {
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
     * Null gives null. An unrecognised string such as "Text" throws UnsupportedOperationException
     * instead of returning null.
     */
    public static CommentContentType fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (CommentContentType contentType : values()) { // For each item in the enum
            if (contentType.getOnlineCode().equals(code)) {
                return contentType;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported comment content type online code %s.", code));
    }

    public static CommentContentType fromOfflineCode(Integer code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (CommentContentType contentType : values()) { // For each item in the enum
            // The Integer is unboxed before comparison, so equal numbers match whether or not they
            // are the same boxed object.
            if (code == contentType.getOfflineCode()) {
                return contentType;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported comment content type offline code %s.", code));
    }
}
