package com.galroren.core.exceptions;

import android.content.Context;

import com.galroren.core.R;

/**
 * The server refused a sign-up, as an account already uses that email. Its message, from the
 * string resource exception_user_already_exists, is the one the user sees. Not reported, as it
 * tells of an expected condition.
 */
public class UserAlreadyExistsException extends Exception implements IShouldNotBeReported {

    public UserAlreadyExistsException(Context context, Throwable cause) {
        super(context.getString(R.string.exception_user_already_exists), cause);
    }
}
