package com.galroren.core.utils.statefull;

/**
 * A state that supports transitioning in and out of that state, performing specific actions
 *
 */
public interface IState {

    /**
     * Triggers when it is the current state
     */
    void onTransitionIn();

    /**
     * Triggers when it is no longer the current state
     */
    void onTransitionOut();
}
