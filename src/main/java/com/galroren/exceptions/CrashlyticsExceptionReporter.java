/*
 * Reports exceptions to Crashlytics and sign-up and login events to Answers, but only while the
 * fabric_enabled boolean resource is true. Each call reads that flag again from the
 * CoreInitializer context, so a context must already be available. The shared INSTANCE handles
 * background exceptions: it sends those not marked IShouldNotBeReported, then logs every stack
 * trace locally. Static methods set the Crashlytics user identifier and record sign-up and login
 * outcomes.
 */
package com.galroren.exceptions;

import android.content.Context;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.galroren.R;
import com.galroren.core.CoreInitializer;
import com.galroren.core.ProfileService;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.exceptions.ICanHandleExceptionsFromBackground;
import com.galroren.core.exceptions.IShouldNotBeReported;
import com.galroren.core.utils.Check;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashlyticsExceptionReporter implements ICanHandleExceptionsFromBackground {

    public static final CrashlyticsExceptionReporter INSTANCE = new CrashlyticsExceptionReporter();

    private CrashlyticsExceptionReporter() {}

    @Override
    public void handleBackgroundException(@NonNull Exception exception) {
        Check.Argument.isNotNull(exception, "exception");
        Context context = CoreInitializer.getContext();
        Boolean fabricEnabled = context.getResources().getBoolean(R.bool.fabric_enabled);

        if (fabricEnabled) {
            // Only exceptions that do not implement the IShouldNotBeReported marker are sent to
            // Crashlytics.
            if (!(exception instanceof IShouldNotBeReported)) {
                Crashlytics.logException(exception);
            }
        }

        // Log even if it shouldn't be reported
        Log.e("GalroRen", getStackTraceString(exception));
    }

    /**
     * Captures printStackTrace output, including any cause chain, by printing through a
     * PrintWriter into a StringWriter and returning its text.
     */
    private String getStackTraceString(@NonNull Exception exception) {
        Check.Argument.isNotNull(exception, "exception");

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    public static void setUserIdentifier() {
        Context context = CoreInitializer.getContext();
        Boolean fabricEnabled = context.getResources().getBoolean(R.bool.fabric_enabled);

        if (fabricEnabled) {
            if (ProfileService.getUserProfile() != null) {
                // Formats the profile's user ID as a decimal string with %d; for example, 42
                // becomes "42".
                Crashlytics.setUserIdentifier(String.format("%d",
                        ProfileService.getUserProfile().getUserId()));
            } else {
                // With no profile, the identifier is reset to an empty string, which replaces any
                // ID set earlier.
                Crashlytics.setUserIdentifier("");
            }
        }
    }

    public static void setSignUp(String method, boolean success) {
        Context context = CoreInitializer.getContext();
        Boolean fabricEnabled = context.getResources().getBoolean(R.bool.fabric_enabled);

        if (fabricEnabled) {
            // Passes the method string and the success flag through unchanged in a sign-up event;
            // setLogin does the same with a login event.
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod(method)
                    .putSuccess(success));
        }
    }

    public static void setLogin(String method, boolean success) {
        Context context = CoreInitializer.getContext();
        Boolean fabricEnabled = context.getResources().getBoolean(R.bool.fabric_enabled);

        if (fabricEnabled) {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod(method)
                    .putSuccess(success));
        }
    }
}
