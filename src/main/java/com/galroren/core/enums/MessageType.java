package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Represents type of published message.
 *
 */
public enum MessageType implements IHaveStringOfflineCode {

    /**
     * Online codes such as "textMsg" are matched exactly, case included. Both code sets must stay
     * unique, as the lookups take the first match.
     */
    TEXT("textMsg", "9f301e97-ba08-4267-a75b-ec8152c2a592"),
    ALERT("alert", "e2aee426-84f9-43ab-a647-7c5960c62270"),
    QUESTION("question", "b2625c1c-6b13-42be-80eb-4252cb5c5aeb"),
    ANSWER("answer", "2c2c625d-0162-4dc5-8825-67fad13ca49f"),
    ACTION("action", "f4c85c2f-6a5d-4a63-9ea8-cfa4e637fb62"),
    CHALLENGE("challenge", "70f21838-8a64-4c1f-9b02-7f9ce08245d0");

    private final String mOnlineCode;
    private final String mOfflineCode;

    /**
     * Only the online code is required to be non-null. The offline code is stored as given.
     */
    MessageType(String onlineCode, String offlineCode) {
        Check.Argument.isNotNull(onlineCode, "onlineCode");
        mOnlineCode = onlineCode;
        mOfflineCode = offlineCode;
    }

    /**
     * Gets online code of the message type.
     * 
     * @return Online code of the message type.
     */
    public String getOnlineCode() {
        return mOnlineCode;
    }

    /**
     * Gets offline code of the message type.
     * 
     * @return Offline code of the message type.
     */
    @Override
    public String getOfflineCode() {
        return mOfflineCode;
    }

    /**
     * Provides message type that corresponds to given online code.
     * 
     * @param code
     *            Online code of which we want to get message type.
     * @return Message type; null if code is null.
     */
    public static MessageType fromOnlineCode(String code) {
        // The online code is never null after construction, so equals can be called on it
        // directly. An unknown non-null code throws.
        if (code != null) {
            for (MessageType messageType : values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                    String.format("Unsupported private message type online code %s.", code));
        }

        return null;
    }

    /**
     * Provides message type that corresponds to given offline code.
     * 
     * @param code
     *            Offline code of which we want to get message type.
     * @return Message type; null if code is null.
     */
    public static MessageType fromOfflineCode(String code) {
        if (code != null) {
            for (MessageType messageType : values()) {
                // The argument's equals is used, so the stored offline code is never dereferenced.
                // A null argument returns null before the loop.
                if (code.equals(messageType.getOfflineCode())) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(
                    String.format("Unsupported private message type offline code %s.", code));
        }

        return null;
    }
}
