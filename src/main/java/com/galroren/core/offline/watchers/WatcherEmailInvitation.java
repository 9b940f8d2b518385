/*
 * Invitation variant that holds a plain email string next to the inherited id. toString prints
 * "#<id>: email <email>", and the email is stored without a check.
 */
package com.galroren.core.offline.watchers;

public class WatcherEmailInvitation extends WatcherInvitation {
    private final String mEmail;

    public WatcherEmailInvitation(
            long invitationId,
            String email) {
        super(invitationId);

        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    @Override
    public String toString() {
        return String.format(
                "#%d: email %s",
                getInvitationId(),
                mEmail);
    }
}
