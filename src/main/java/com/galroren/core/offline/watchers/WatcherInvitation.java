/*
 * Base for the invitation variants, holding only the invitation id they share.
 */
package com.galroren.core.offline.watchers;

public abstract class WatcherInvitation {
    private final long mInvitationId;

    protected WatcherInvitation(long invitationId) {
        mInvitationId = invitationId;
    }

    public long getInvitationId() {
        return mInvitationId;
    }
}
