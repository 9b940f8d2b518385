package com.galroren.ui.fragments;

/**
 * Interface defining that the target fragment requires action bar.
 */
public interface IRequireActionBar {
    /**
     * Gets title.
     */
    String getTitle();
}
