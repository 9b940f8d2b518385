/*
 * Invitation variant that points at a User, stored with the inherited id. toString prints "#<id>:
 * user <user>", and neither value is validated here.
 */
package com.galroren.core.offline.watchers;

import com.galroren.core.offline.User;

public class WatcherUserInvitation extends WatcherInvitation {
    private final User mUser;

    public WatcherUserInvitation(
            long invitationId,
            User user) {
        super(invitationId);

        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    @Override
    public String toString() {
        return String.format(
                "#%d: user %s",
                getInvitationId(),
                mUser);
    }
}
