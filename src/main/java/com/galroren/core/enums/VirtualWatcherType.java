package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Represents Virtual Watchers type.
 *
 */
public enum VirtualWatcherType implements IHaveStringOfflineCode {

    /**
     * Online and offline codes must each be unique within this enum, because the lookups return
     * the first match.
     */
    RELAXED("relaxed", "ce1a4036-de11-41fe-83e1-15194ec263b4"),
    MEDICAL("medical", "e329ca9c-3355-4f89-ab38-a0462f4c4bdf"),
    TOUGH("tough", "221b0633-d240-486a-8c7b-40f94abbe778");


    private final String mOnlineCode;
    private final String mOfflineCode;

    /**
     * Only the online code is checked for null. The offline code is stored unchecked.
     */
    VirtualWatcherType(String onlineCode, String offlineCode) {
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
     * Provides type that corresponds to given online code.
     *
     * @param code Online code of which we want to get virtual watcher type.
     * @return Specific virtual watcher type; null if code is null.
     */
    public static VirtualWatcherType fromOnlineCode(String code) {
        // Null returns null. Any other code with no matching type throws
        // UnsupportedOperationException.
        if (code != null) {
            for (VirtualWatcherType messageType : values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported action type online code %s.", code));
        }

        return null;
    }

    /**
     * Provides type that corresponds to given offline code.
     *
     * @param code Offline code of which we want to get virtual watcher type.
     * @return Specific virtual watcher type; null if code is null.
     */
    public static VirtualWatcherType fromOfflineCode(String code) {
        if (code != null) {
            for (VirtualWatcherType messageType : values()) {
                // Exact, case-sensitive match, with equals called on the non-null argument.
                if (code.equals(messageType.getOfflineCode())) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported virtual watcher type offline code %s.", code));
        }

        return null;
    }

}
