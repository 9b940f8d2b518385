package com.galroren.ui;

/**
 * Lets a fragment pass an interaction on to its hosting activity.
 */
public interface OnFragmentInteractionListener {
    /**
     * The meaning of data is set by the calling fragment.
     */
    void onFragmentInteraction(final String data);
}
