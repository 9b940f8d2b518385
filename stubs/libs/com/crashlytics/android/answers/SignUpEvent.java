/*
 * Stand-in for an Answers event class of Crashlytics (com.crashlytics.android.answers), a
 * library no registry serves. Events are only logged by Answers, never sent.
 */
package com.crashlytics.android.answers;

/**
 * The user signed up, or tried to.
 */
public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    /**
     * How the user signed up (for example "email" or "facebook").
     */
    public SignUpEvent putMethod(String method) {
        return put("method", method);
    }

    /**
     * Whether it worked.
     */
    public SignUpEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
