/*
 * Represents one action with a fixed ID, type and status, plus an argument list that starts empty.
 * There is no setter, so arguments are added by changing the list that getArguments returns.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.ActionStatus;
import com.galroren.core.enums.ActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Online version of an action
 */
public class OnlineAction
{
    private final long mId;
    private final ActionType mType;
    private final ActionStatus mStatus;
    private final List<OnlineActionArgument> mArguments;

    public OnlineAction(long id, ActionType type, ActionStatus status)
    {
        mId = id;
        mType = type;
        mStatus = status;
        mArguments = new ArrayList<>();
    }

    public long getId()
    {
        return mId;
    }

    public ActionType getType()
    {
        return mType;
    }

    public ActionStatus getStatus()
    {
        return mStatus;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OnlineActionArgument> getArguments()
    {
        return mArguments;
    }
}
