/*
 * Base fragment that gives subclasses a typed callback target: it forwards attach and detach to a
 * ListenerFragmentHelper, so getListener returns the parent fragment or host activity while
 * attached and null after onDetach.
 */
package com.galroren.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ListenerFragment<Listener> extends Fragment {

    private final ListenerFragmentHelper<Listener> mListenerFragmentHelper = new ListenerFragmentHelper<Listener>();

    public Listener getListener() {
        return mListenerFragmentHelper.getListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListenerFragmentHelper.onAttach(this, activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListenerFragmentHelper.onDetach();
    }

}
