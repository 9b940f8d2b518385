package com.galroren.core.exceptions;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Handles an exception raised where a UI is at hand, for example by telling the user about it in
 * the given context.
 */
public interface ICanHandleExceptionsFromUI {

    void handleUIException(@NonNull Context context, @NonNull Exception exception);
}
