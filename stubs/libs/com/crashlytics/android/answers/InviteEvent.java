/*
 * Stand-in for an Answers event class of Crashlytics (com.crashlytics.android.answers), a
 * library no registry serves. Events are only logged by Answers, never sent.
 */
package com.crashlytics.android.answers;

/**
 * The user invited someone.
 */
public class InviteEvent extends AnswersEvent<InviteEvent> {

    /**
     * How the invitation was sent.
     */
    public InviteEvent putMethod(String method) {
        return put("method", method);
    }
}
