package com.galroren.core.loaders;

import android.content.Loader;

/**
 * The callbacks of a loader made by LoaderCreator: the loader itself is created there, so only its
 * results are left to the caller. Both methods are called on the UI thread.
 *
 * @param <T> Type of the data loaded
 */
public interface SimplifiedLoaderCallbacks<T> {

    /**
     * Called with each new result: the first load, then again every time the data changes. The
     * data may be null, for example while nobody is signed in.
     */
    void onLoadFinished(Loader<T> loader, T data);

    /**
     * Called when the loader is destroyed after it delivered data, which must then no longer be
     * used.
     */
    void onLoaderReset(Loader<T> loader);
}
