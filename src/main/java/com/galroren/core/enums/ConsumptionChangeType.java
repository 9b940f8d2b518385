package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for the type of consumption change.
 */
public enum ConsumptionChangeType implements IHaveIntegerOfflineCode {

    /**
     * Both lookups return the first match in declaration order, so codes must not repeat across
     * constants.
     */
    ADD("add", 1),
    EDIT("edit", 2),
    DEVICE("device", 3);

    private final String mOnlineCode;
    private final int mOfflineCode;

    ConsumptionChangeType(String onlineCode, int offlineCode) {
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
     * Null maps to null and an unmatched string throws, so callers receive either a constant or
     * null.
     */
    public static ConsumptionChangeType fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (ConsumptionChangeType type : values()) { // For each item in the enum
            if (type.getOnlineCode().equals(code)) {
                return type;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported consumption change type online code %s.", code));
    }

    public static ConsumptionChangeType fromOfflineCode(Integer code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (ConsumptionChangeType type : values()) { // For each item in the enum
            // The code is unboxed here. Null was already handled above, so no NullPointerException
            // arises.
            if (code == type.getOfflineCode()) {
                return type;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported consumption change type offline code %s.", code));
    }
}
