/*
 * Holds one action carried by a message. It has an id, a type, a status and a list of arguments
 * that starts empty.
 */
package com.galroren.core.offline.messages;

import com.galroren.core.enums.ActionStatus;
import com.galroren.core.enums.ActionType;

import java.util.ArrayList;
import java.util.List;

public class Action {

    private final long mId;
    private final ActionType mType;
    private final ActionStatus mStatus;
    private final List<ActionArgument> mArguments;

    public Action(long id, ActionType type, ActionStatus status) {
        mId = id;
        mType = type;
        mStatus = status;
        mArguments = new ArrayList<>();
    }

    public long getId() {
        return mId;
    }

    public ActionType getType() {
        return mType;
    }

    public ActionStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns the internal list itself, not a copy. It is the only way arguments get added, since
     * the constructor leaves the list empty.
     */
    public List<ActionArgument> getArguments() {
        return mArguments;
    }
}
