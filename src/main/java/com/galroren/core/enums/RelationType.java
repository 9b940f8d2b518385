package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum used to represent in online and offline formats what is relation type between two users.
 *
 */
public enum RelationType implements IHaveIntegerOfflineCode {
    /**
     * This is the only relation type, so every non-null code other than "watch" online or 1
     * offline makes the lookups throw.
     */
    WATCH("watch", 1);

    private final String mOnlineCode;
    private final int mOfflineCode;

    /**
     * The online code is required to be non-null. The int offline code cannot be null.
     */
    RelationType(String onlineCode, int offlineCode) {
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
    public int getOfflineCode() {
        return mOfflineCode;
    }

    /**
     * Provides relation type that corresponds to given online code.
     *
     * @param code Online code of which we want to know the relation type.
     * @return Specific relation type; null if code is null.
     */
    public static RelationType fromOnlineCode(String code) {
        // Null returns null. An unmatched non-null code throws UnsupportedOperationException.
        if (code != null) {
            for (RelationType relationType : values()) {
                if (relationType.getOnlineCode().equals(code)) {
                    return relationType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported relation type online code %s.", code));
        }

        return null;
    }

    /**
     * Provides relation type that corresponds to given offline code.
     *
     * @param code Offline code of which we want to know the relation type.
     * @return Specific relation type; null if code is null.
     */
    public static RelationType fromOfflineCode(Integer code) {
        // The Integer is unboxed only after the null check, so a null argument returns null
        // instead of failing.
        if (code != null) {
            for (RelationType relationType : values()) {
                if (code.intValue() == relationType.getOfflineCode()) {
                    return relationType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported relation type offline code %s.", code));
        }

        return null;
    }
}
