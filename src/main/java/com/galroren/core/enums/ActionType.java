package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Defines coach action type.
 */
public enum ActionType implements IHaveStringOfflineCode {
    /**
     * Edit puffs target.
     */
    UPDATE_PUFF_TARGET("updatePuffTarget", "ce9a4036-de11-41fe-83e1-15194ec263b4"),

    /**
     * Edit cigs target.
     */
    UPDATE_CIG_TARGET("updateCigTarget", "e3b9ca9c-3355-4f89-ab38-a0462f4c4bdf"),

    /**
     * Choose watcher.
     */
    CHOOSE_WATCHER("chooseWatcher", "221b06f3-d240-486a-8c7b-40f94abbe778"),

    /**
     * Edit cig.
     */
    EDIT_CIG("editCig", "221b1222-d240-486a-8c7b-40f94abbe778");

    /**
     * Online unique action type code.
     */
    private final String mOnlineCode;

    /**
     * Offline unique action type code.
     */
    private final String mOfflineCode;

    /**
     * Creates new instance of the ActionType class.
     *
     * @param onlineCode  Online unique action type code.
     * @param offlineCode Offline unique action type code.
     */
    ActionType(String onlineCode, String offlineCode) {
        // Online codes must not be null, because fromOnlineCode calls equals on them. Offline
        // codes are not checked.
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
     * Creates an action type instance from online action code.
     *
     * @param code Online action type code.
     * @return Action type instance.
     */
    public static ActionType fromOnlineCode(String code) {
        // Null gives null. An unknown or differently cased code throws instead of returning null.
        if (code != null) {
            for (ActionType messageType : ActionType.values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported action type online code %s.", code)
            );
        }

        return null;
    }

    /**
     * Creates an action type instance from offline action code.
     *
     * @param code Offline action type code.
     * @return Action type instance.
     */
    public static ActionType fromOfflineCode(String code) {
        if (code != null) {
            for (ActionType messageType : ActionType.values()) {
                // Calling equals on the argument tolerates a constant whose offline code is null.
                if (code.equals(messageType.getOfflineCode())) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported action type offline code %s.", code)
            );
        }

        return null;
    }
}
