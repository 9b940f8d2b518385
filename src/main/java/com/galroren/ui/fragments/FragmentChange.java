package com.galroren.ui.fragments;

import android.support.v4.app.Fragment;

import com.galroren.core.utils.Check;

/**
 * Holder fragment change details.
 */
public class FragmentChange {
    private final Fragment mFragment;
    private final String mTag;
    private final FragmentOperation mOperation;
    private boolean mAddToBackStack;
    private boolean mIsAnimated;

    /**
     * Creates instance.
     * @param fragment The fragment to initialise fragment change.
     * @param tag The tag.
     */
    public FragmentChange(Fragment fragment, String tag) {
        // REPLACE is the default operation when none is given.
        this(fragment, tag, FragmentOperation.REPLACE);
    }

    /**
     * Creates instance.
     * @param fragment The fragment to initialise fragment change.
     * @param tag The tag.
     * @param operation The operation.
     */
    public FragmentChange(Fragment fragment, String tag, FragmentOperation operation) {
        // Fragment, tag and operation are all required, and all three are checked here before any
        // field is set.
        Check.Argument.isNotNull(fragment, "fragment");
        Check.Argument.isNotNull(tag, "tag");
        Check.Argument.isNotNull(operation, "operation");

        mFragment = fragment;
        mTag = tag;
        mOperation = operation;

        // A change defaults to using the back stack and to no animation. The builder methods only
        // move away from these defaults and never back.
        mAddToBackStack = true;
        mIsAnimated = false;
    }

    /**
     * Gets fragment.
     * @return The fragment.
     */
    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * Gets tag.
     * @return The tag.
     */
    public String getTag() {
        return mTag;
    }

    /**
     * Gets operation.
     * @return The operation.
     */
    public FragmentOperation getOperation() {
        return mOperation;
    }

    /**
     * Shows whether the back stack should be used.
     * @return True if the back stack should be used; otherwise - false.
     */
    public boolean addToBackStack() {
        return mAddToBackStack;
    }

    /**
     * Returns the indication whether animation should occur.
     * @return True if animation should occur; otherwise - false.
     */
    public boolean isAnimated() {
        return mIsAnimated;
    }

    /**
     * Prevents the back stack from being used.
     * @return Instance of this object.
     */
    public FragmentChange withoutBackStack() {
        // The method returns this so calls can be chained, e.g. new FragmentChange(f,
        // "tag").withoutBackStack().animated().
        mAddToBackStack = false;

        return this;
    }

    /**
     * Indicates whether the animation should be applied to the fragment change.
     * @return Instance of this object.
     */
    public FragmentChange animated() {
        mIsAnimated = true;

        return this;
    }
}
