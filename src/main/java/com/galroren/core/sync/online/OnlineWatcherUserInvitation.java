/*
 * Invitation variant that targets a user by id, stored with the inherited invitation id without
 * validation.
 */
package com.galroren.core.sync.online;

public class OnlineWatcherUserInvitation extends OnlineWatcherInvitation {

    private final long mUserId;

    public OnlineWatcherUserInvitation(long invitationId, long userId) {
        super(invitationId);
        mUserId = userId;
    }

    public long getUserId() {
        return mUserId;
    }
}
