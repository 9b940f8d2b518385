package com.galroren.ui.update;

/**
 * The updates' type Enum.
 * <p/>
 */
public enum UpdateType {
    /**
     * The lone semicolon is a valid empty enum body; the type has no constants.
     */
    ;
}
