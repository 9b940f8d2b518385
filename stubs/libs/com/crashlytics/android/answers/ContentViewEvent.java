/*
 * Stand-in for an Answers event class of Crashlytics (com.crashlytics.android.answers), a
 * library no registry serves. Events are only logged by Answers, never sent.
 */
package com.crashlytics.android.answers;

/**
 * A screen or piece of content was shown.
 */
public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    public ContentViewEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }

    public ContentViewEvent putContentType(String contentType) {
        return put("contentType", contentType);
    }
}
