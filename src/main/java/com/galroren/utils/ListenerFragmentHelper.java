/*
 * Resolves and holds the callback object for a fragment. onAttach stores the parent fragment if
 * there is one, else the activity, cast to the Listener type. onDetach clears it so the helper
 * keeps no reference to the host.
 */
package com.galroren.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.galroren.core.utils.Check;

public class ListenerFragmentHelper<Listener> {

    private Listener mListener;

    public Listener getListener() {
        return mListener;
    }

    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull final Fragment fragment, @NonNull final Activity activity) {
        Check.Argument.isNotNull(fragment, "fragment");
        Check.Argument.isNotNull(activity, "activity");

        // A nested fragment reports to its parent fragment rather than to the activity, so in that
        // case the parent, not the activity, must implement the listener type.
        final Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            try {
                mListener = (Listener) parentFragment;
            } catch (final ClassCastException e) {
                throw new ClassCastException(parentFragment.toString() + " must implement listener interface.");
            }
        } else {
            try {
                mListener = (Listener) activity;
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement listener interface.");
            }
        }
    }

    public void onDetach() {
        mListener = null;
    }

}
