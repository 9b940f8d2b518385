package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Defines coach action status.
 */
public enum ActionStatus implements IHaveStringOfflineCode {
    /**
     * Initial state.
     */
    NOT_ACTIONED("notActioned", "8067a771-7558-42f7-a06f-dafe2858ae9a"),

    /**
     * Action applied.
     */
    ACTIONED("actioned", "92475890-0a2e-4a3c-8b77-2d1c1512643d"),

    /**
     * Action ignored.
     */
    IGNORED("ignored", "42eb8362-5164-46ff-bf26-66d3fe740c62");

    /**
     * Online unique action status code.
     */
    private final String mOnlineCode;

    /**
     * Offline unique action status code.
     */
    private final String mOfflineCode;

    /**
     * Creates new instance of the ActionStatus class.
     *
     * @param onlineCode  Online unique action status code.
     * @param offlineCode Offline unique action status code.
     */
    ActionStatus(String onlineCode, String offlineCode) {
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
     * Creates an action status instance from online action code.
     *
     * @param code Online action status code.
     * @return Action status instance.
     */
    public static ActionStatus fromOnlineCode(String code) {
        // Null gives null. Any other code must match exactly, including case, or an exception is
        // thrown; for example, "Actioned" throws.
        if (code != null) {
            for (ActionStatus messageType : ActionStatus.values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported action status online code %s.", code)
            );
        }

        return null;
    }

    /**
     * Creates an action status instance from offline action code.
     *
     * @param code Offline action status code.
     * @return Action status instance.
     */
    public static ActionStatus fromOfflineCode(String code) {
        if (code != null) {
            for (ActionStatus messageType : ActionStatus.values()) {
                // Calling equals on the argument tolerates a constant whose offline code is null.
                if (code.equals(messageType.getOfflineCode())) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                String.format("Unsupported action status offline code %s.", code)
            );
        }

        return null;
    }
}
