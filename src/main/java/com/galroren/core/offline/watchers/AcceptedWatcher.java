/*
 * Holds an accepted watcher relation in final fields: the relation id, the watching User and a
 * count of unread messages. The constructor checks the user with Check.Argument.isNotNull and the
 * count with isNotNegative before storing them. toString prints the user followed by the count.
 */
package com.galroren.core.offline.watchers;

import com.galroren.core.offline.User;
import com.galroren.core.utils.Check;

public class AcceptedWatcher {
    private final long mRelationId;
    private final User mUser;
    private final int mNrOfUnreadMessages;

    public AcceptedWatcher(
            long relationId,
            User user,
            int nrOfUnreadMessages) {
        Check.Argument.isNotNull(user, "user");
        Check.Argument.isNotNegative(nrOfUnreadMessages, "nrOfUnreadMessages");

        mRelationId = relationId;
        mUser = user;
        mNrOfUnreadMessages = nrOfUnreadMessages;
    }

    public long getRelationId() {
        return mRelationId;
    }

    public User getUser() {
        return mUser;
    }

    public int getNrOfUnreadMessages() {
        return mNrOfUnreadMessages;
    }

    @Override
    public String toString() {
        return String.format(
                "%s: unread messages (%d)",
                mUser,
                mNrOfUnreadMessages);
    }
}
