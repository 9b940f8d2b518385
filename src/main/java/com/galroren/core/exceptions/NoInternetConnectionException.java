package com.galroren.core.exceptions;

import android.content.Context;

import com.galroren.core.R;

/**
 * The server could not be reached: the device has no network, or the request failed on the way.
 * Its message, from the string resource exception_no_internet_connection, is the one the user
 * sees. Not reported, as it tells of an expected condition.
 */
public class NoInternetConnectionException extends Exception implements IShouldNotBeReported {

    public NoInternetConnectionException(Context context, Throwable cause) {
        super(context.getString(R.string.exception_no_internet_connection), cause);
    }
}
