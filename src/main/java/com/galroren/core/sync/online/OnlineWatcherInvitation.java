/*
 * Abstract base for watcher invitation variants such as the email, user and contact ones, holding
 * only the invitation id set by the protected constructor.
 */
package com.galroren.core.sync.online;

public abstract class OnlineWatcherInvitation {

    private final long mInvitationId;

    protected OnlineWatcherInvitation(long invitationId) {
        mInvitationId = invitationId;
    }

    public long getInvitationId() {
        return mInvitationId;
    }
}
