/*
 * Stand-in for an Answers event class of Crashlytics (com.crashlytics.android.answers), a
 * library no registry serves. Events are only logged by Answers, never sent.
 */
package com.crashlytics.android.answers;

/**
 * An event named by the app.
 */
public class CustomEvent extends AnswersEvent<CustomEvent> {

    private final String mEventName;

    public CustomEvent(String eventName) {
        mEventName = eventName;
    }

    @Override
    String getEventName() {
        return mEventName;
    }
}
