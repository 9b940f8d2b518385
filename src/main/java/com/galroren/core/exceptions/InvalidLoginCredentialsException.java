package com.galroren.core.exceptions;

import android.content.Context;

import com.galroren.core.R;

/**
 * The server refused the email and password given to sign in. Its message, from the string
 * resource exception_invalid_login_credentials, is the one the user sees. Not reported, as it
 * tells of an expected condition.
 */
public class InvalidLoginCredentialsException extends Exception implements IShouldNotBeReported {

    public InvalidLoginCredentialsException(Context context, Throwable cause) {
        super(context.getString(R.string.exception_invalid_login_credentials), cause);
    }
}
