/*
 * Stand-in for an Answers event class of Crashlytics (com.crashlytics.android.answers), a
 * library no registry serves. Events are only logged by Answers, never sent.
 */
package com.crashlytics.android.answers;

/**
 * The user signed in, or tried to.
 */
public class LoginEvent extends AnswersEvent<LoginEvent> {

    /**
     * How the user signed in (for example "email" or "facebook").
     */
    public LoginEvent putMethod(String method) {
        return put("method", method);
    }

    /**
     * Whether it worked.
     */
    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
