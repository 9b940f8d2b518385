/*
 * Groups accepted watchers and pending invitations into one value. The constructor checks that
 * both lists are non-null and then keeps them as passed. Emptiness and the unread total are
 * recomputed from the lists on each call.
 */
package com.galroren.core.offline.watchers;

import com.galroren.core.utils.Check;

import java.util.List;

public class Watchers {
    private final List<AcceptedWatcher> mAccepted;
    private final List<WatcherInvitation> mInvitations;

    public Watchers(
            List<AcceptedWatcher> accepted,
            List<WatcherInvitation> invitations) {
        Check.Argument.isNotNull(accepted, "accepted");
        Check.Argument.isNotNull(invitations, "invitations");

        mAccepted = accepted;
        mInvitations = invitations;
    }

    public boolean isEmpty() {
        // Empty only when both lists have no entries; a single invitation on its own makes the
        // value non-empty.
        return mAccepted.size() == 0 && mInvitations.size() == 0;
    }

    public List<AcceptedWatcher> getAccepted() {
        return mAccepted;
    }

    public List<WatcherInvitation> getInvitations() {
        return mInvitations;
    }

    public int getNrOfUnreadMessages() {
        // Sums over accepted watchers only, since invitations carry no count. For example,
        // watchers with 3 and 4 unread give 7, and an empty list gives 0.
        int nrOfUnreadMessages = 0;
        for (AcceptedWatcher watcher : mAccepted) {
            nrOfUnreadMessages += watcher.getNrOfUnreadMessages();
        }
        return nrOfUnreadMessages;
    }

    @Override
    public String toString() {
        return String.format(
                "accepted (%d), invitations (%d), unread messages (%d)",
                mAccepted.size(),
                mInvitations.size(),
                getNrOfUnreadMessages());
    }
}
