/*
 * Holds a named reference that get refuses to return until a non-null value has been set.
 */
package com.galroren.core.utils;

public class ReferenceProvider<T> {

    private final String mName;
    private T mReference;


    public ReferenceProvider(String name) {
        if (name == null) throw new IllegalArgumentException("name is missing");

        mName = name;
        mReference = null;
    }


    public T get() {
        // After set(null) this throws again, with the name in the message.
        if (mReference == null) throw new IllegalStateException(String.format("%s is uninitialized", mName));
        return mReference;
    }

    public void set(T reference) {
        mReference = reference;
    }
}
