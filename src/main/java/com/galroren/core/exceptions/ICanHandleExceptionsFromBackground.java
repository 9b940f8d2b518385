package com.galroren.core.exceptions;

import android.support.annotation.NonNull;

/**
 * Handles an exception raised where no UI is at hand, for example by logging and reporting it.
 */
public interface ICanHandleExceptionsFromBackground {

    void handleBackgroundException(@NonNull Exception exception);
}
