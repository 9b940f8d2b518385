package com.galroren.core.exceptions;

import android.content.Context;

import com.galroren.core.R;

/**
 * The person to invite already watches the user. Its message, from the string resource
 * exception_watcher_already_exists, is the one the user sees. Not reported, as it tells of an
 * expected condition.
 */
public class WatcherAlreadyExistsException extends Exception implements IShouldNotBeReported {

    public WatcherAlreadyExistsException(Context context) {
        super(context.getString(R.string.exception_watcher_already_exists));
    }
}
