package com.galroren.ui.fragments;

/**
 * Fragment Operations.
 */
public enum FragmentOperation {
    /**
     * Adds fragment.
     */
    ADD,
    /**
     * Replaces fragment.
     */
    REPLACE
}
