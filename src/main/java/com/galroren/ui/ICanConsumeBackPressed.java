package com.galroren.ui;

/**
 * Lets a screen handle Back before its host does.
 */
public interface ICanConsumeBackPressed {

    /**
     * @return true if the back press was consumed, false if it wasn't
     */
    boolean onBackPressed();
}
