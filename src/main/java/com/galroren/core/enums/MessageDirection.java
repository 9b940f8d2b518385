package com.galroren.core.enums;

/**
 * Represents direction of message.
 *
 */
public enum MessageDirection {
    /**
     * Has no online or offline code, so it implements neither offline-code interface.
     */
    INCOMING,
    OUTGOING;
}
