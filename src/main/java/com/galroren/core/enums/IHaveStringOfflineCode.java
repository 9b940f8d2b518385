package com.galroren.core.enums;

/**
 * Generic interface for all enums with String offline codes.
 */
public interface IHaveStringOfflineCode {

    /**
     * Each implementing constant returns a string that its enum's fromOfflineCode resolves back to
     * it.
     */
    public String getOfflineCode();
}
