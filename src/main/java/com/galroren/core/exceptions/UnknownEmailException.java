package com.galroren.core.exceptions;

import android.content.Context;

import com.galroren.core.R;

/**
 * The server knows no account with the email a password reset was asked for. Its message, from the
 * string resource exception_unknown_email, is the one the user sees. Not reported, as it tells of
 * an expected condition.
 */
public class UnknownEmailException extends Exception implements IShouldNotBeReported {

    public UnknownEmailException(Context context, Throwable cause) {
        super(context.getString(R.string.exception_unknown_email), cause);
    }
}
