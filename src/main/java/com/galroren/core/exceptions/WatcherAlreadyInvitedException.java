package com.galroren.core.exceptions;

import android.content.Context;

import com.galroren.core.R;

/**
 * The person to invite has already been invited. Its message, from the string resource
 * exception_watcher_already_invited, is the one the user sees. Not reported, as it tells of an
 * expected condition.
 */
public class WatcherAlreadyInvitedException extends Exception implements IShouldNotBeReported {

    public WatcherAlreadyInvitedException(Context context) {
        super(context.getString(R.string.exception_watcher_already_invited));
    }
}
