/*
 * Handles exceptions raised from the UI. It first sends each exception through ExceptionService's
 * background handling, then shows the exception's message to the user as a long toast.
 */
package com.galroren.exceptions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.galroren.core.ExceptionService;
import com.galroren.core.exceptions.ICanHandleExceptionsFromUI;
import com.galroren.core.utils.Check;

public class ToastExceptionReporter implements ICanHandleExceptionsFromUI {

    public static final ToastExceptionReporter INSTANCE = new ToastExceptionReporter();

    private ToastExceptionReporter() {}

    @Override
    public void handleUIException(@NonNull Context context, @NonNull Exception exception) {
        Check.Argument.isNotNull(context, "context");
        Check.Argument.isNotNull(exception, "exception");
        // Hands the exception to the background path before the toast is shown, so UI errors also
        // go through the same background handling.
        ExceptionService.handleBackgroundException(exception);

        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();
    }
}
