/*
 * Pairs a target value with a list of watchers. The boxed Long lets the target be null, and the
 * watcher list starts empty and is filled through getWatchers, which hands out the internal list.
 */
package com.galroren.core.offline.messages;

import java.util.ArrayList;
import java.util.List;

public class ActionArgument {
    private final Long mTargetValue;
    private final List<ActionWatcher> mWatchers;

    public ActionArgument(Long targetValue) {
        mTargetValue = targetValue;
        mWatchers = new ArrayList<>();
    }

    public Long getTargetValue() {
        return mTargetValue;
    }

    public List<ActionWatcher> getWatchers() {
        return mWatchers;
    }
}
