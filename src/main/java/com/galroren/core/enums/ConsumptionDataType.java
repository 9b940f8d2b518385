package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for the data type of tobacco consumption.
 */
public enum ConsumptionDataType implements IHaveIntegerOfflineCode {

    /**
     * CIG and PUFF are told apart by "cig" and "puff" online, and by 1 and 2 offline.
     */
    CIG("cig", 1),
    PUFF("puff", 2);

    private final String mOnlineCode;
    private final int mOfflineCode;

    ConsumptionDataType(String onlineCode, int offlineCode) {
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
     * Null gives null. Any string that is not exactly "cig" or "puff" throws
     * UnsupportedOperationException.
     */
    public static ConsumptionDataType fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (ConsumptionDataType type : values()) { // For each item in the enum
            if (type.getOnlineCode().equals(code)) {
                return type;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported consumption data type online code %s.", code));
    }

    /**
     * Null gives null. Numbers other than 1 and 2 throw UnsupportedOperationException.
     */
    public static ConsumptionDataType fromOfflineCode(Integer code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (ConsumptionDataType type : values()) { // For each item in the enum
            if (code == type.getOfflineCode()) {
                return type;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported consumption data type offline code %s.", code));
    }
}
