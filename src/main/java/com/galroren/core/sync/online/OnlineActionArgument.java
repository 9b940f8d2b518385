/*
 * Wraps an optional target value and a watcher list that starts empty. mTargetValue is a boxed
 * Long, so it may be null, and watchers are added through the list that getWatchers returns.
 */
package com.galroren.core.sync.online;

import com.galroren.core.offline.messages.ActionWatcher;

import java.util.ArrayList;
import java.util.List;

public class OnlineActionArgument
{
    private final Long mTargetValue;
    private final List<ActionWatcher> mWatchers;

    public OnlineActionArgument(Long targetValue)
    {
        mTargetValue = targetValue;
        mWatchers = new ArrayList<>();
    }

    public Long getTargetValue()
    {
        return mTargetValue;
    }

    public List<ActionWatcher> getWatchers()
    {
        return mWatchers;
    }
}
