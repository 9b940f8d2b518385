/*
 * Stand-in for the common base of the Answers event classes of Crashlytics
 * (com.crashlytics.android.answers), a library no registry serves. Events are only logged by
 * Answers, never sent.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event with named attributes, in the order they were put. The put methods return the event
 * itself so that calls can be chained.
 *
 * @param <T> the event's own type.
 */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    /**
     * Attributes by name; putting a name again replaces its value.
     */
    final Map<String, Object> mAttributes = new LinkedHashMap<>();

    /**
     * Adds a custom attribute.
     */
    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        mAttributes.put(key, value);
        return (T) this;
    }

    /**
     * The name the event is logged under.
     */
    String getEventName() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getEventName() + mAttributes;
    }
}
