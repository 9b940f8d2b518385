package com.galroren.core.enums;

/**
 * Generic interface for all enums with int offline codes.
 */
public interface IHaveIntegerOfflineCode {

    /**
     * Each implementing constant returns a number that its enum's fromOfflineCode resolves back to
     * it.
     */
    public int getOfflineCode();
}
