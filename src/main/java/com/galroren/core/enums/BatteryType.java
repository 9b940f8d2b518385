package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Defines battery type.
 */
public enum BatteryType implements IHaveStringOfflineCode {
    /**
     * Ordinary smart battery.
     */
    E_CIG_0("e_cig_0", "97c2ae5c-62a0-421a-b1d3-6bcaf04bd6be");

    /**
     * Online unique battery type code.
     */
    private final String mOnlineCode;

    /**
     * Offline unique battery type code.
     */
    private final String mOfflineCode;

    /**
     * Creates new instance of the BatteryType class.
     *
     * @param onlineCode  Online unique battery type code.
     * @param offlineCode Offline unique battery type code.
     */
    BatteryType(String onlineCode, String offlineCode) {
        // Online codes must not be null, because fromOnlineCode calls equals on them.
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
     * Creates an battery type instance from online code.
     *
     * @param code Online battery type code.
     * @return Battery type instance.
     */
    public static BatteryType fromOnlineCode(String code) {
        // There is only one constant, so every non-null code other than "e_cig_0" throws.
        if (code != null) {
            for (BatteryType messageType : BatteryType.values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported battery type online code %s.", code)
            );
        }

        return null;
    }

    /**
     * Creates an battery type instance from offline code.
     *
     * @param code Offline battery type code.
     * @return Battery type instance.
     */
    public static BatteryType fromOfflineCode(String code) {
        // Null gives null. Every offline code except E_CIG_0's throws.
        if (code != null) {
            for (BatteryType messageType : BatteryType.values()) {
                if (code.equals(messageType.getOfflineCode())) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported battery type offline code %s.", code)
            );
        }

        return null;
    }
}
