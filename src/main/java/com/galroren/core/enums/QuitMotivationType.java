package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Represents Quit motivation type.
 *
 */
public enum QuitMotivationType implements IHaveStringOfflineCode {

    /**
     * Online and offline codes must each stay unique, since both lookups return the first constant
     * that matches.
     */
    WANTS_INFORMATION("wantsInformation", "ce9a4036-de11-41fe-83e1-15194ec263b4"),
    WANTS_TO_STOP_SMOKING("wantsToStopSmoking", "e3b9ca9c-3355-4f89-ab38-a0462f4c4bdf"),
    DOES_NOT_WANT_TO_RELAPSE("doesNotWantToRelapse", "221b06f3-d240-486a-8c7b-40f94abbe778");

    private final String mOnlineCode;
    private final String mOfflineCode;

    /**
     * The online code must be non-null, which lets fromOnlineCode call equals on it. The offline
     * code is not checked.
     */
    QuitMotivationType(String onlineCode, String offlineCode) {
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
     * @param code
     *            Online code of which we want to get quit motivation type.
     * @return Specific quit motivation type; null if code is null.
     */
    public static QuitMotivationType fromOnlineCode(String code) {
        // A null code returns null. An unknown non-null code throws UnsupportedOperationException,
        // so callers cannot rely on a null result to mean "unknown".
        if (code != null) {
            for (QuitMotivationType messageType : values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported Quit motivation online code %s.", code));
        }

        return null;
    }

    /**
     * Provides type that corresponds to given offline code.
     * 
     * @param code
     *            Offline code of which we want to get quit motivation type.
     * @return Specific quit motivation type; null if code is null.
     */
    public static QuitMotivationType fromOfflineCode(String code) {
        if (code != null) {
            for (QuitMotivationType messageType : values()) {
                // Exact, case-sensitive comparison, called on the argument.
                if (code.equals(messageType.getOfflineCode())) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported Quit motivation offline code %s.", code));
        }

        return null;
    }

}
