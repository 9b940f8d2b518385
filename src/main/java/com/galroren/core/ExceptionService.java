/*
 * Routes exceptions to the UI handler or the background handler held in Registry. Each argument is
 * checked with Check.Argument.isNotNull before the handler is fetched.
 */
package com.galroren.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galroren.core.exceptions.ICanHandleExceptionsFromBackground;
import com.galroren.core.exceptions.ICanHandleExceptionsFromUI;
import com.galroren.core.utils.Check;

public final class ExceptionService {

    private ExceptionService() {

    }

    /**
     * The UI path also passes a Context to its handler; the background path has no Context.
     */
    public static void handleUIException(@NonNull Context context, @NonNull Exception exception) {
        Check.Argument.isNotNull(context, "context");
        Check.Argument.isNotNull(exception, "exception");

        Registry.iCanHandleExceptionsFromUI().get().handleUIException(context, exception);
    }

    public static void handleBackgroundException(@NonNull Exception exception) {
        Check.Argument.isNotNull(exception, "exception");

        Registry.iCanHandleExceptionsFromBackground().get().handleBackgroundException(exception);
    }

}
