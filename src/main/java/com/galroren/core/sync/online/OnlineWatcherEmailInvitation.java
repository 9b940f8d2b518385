/*
 * Invitation variant addressed by email; unlike the contact variant, the email is stored without a
 * null check.
 */
package com.galroren.core.sync.online;

public class OnlineWatcherEmailInvitation extends OnlineWatcherInvitation {

    private final String mEmail;

    public OnlineWatcherEmailInvitation(long invitationId, String email) {
        super(invitationId);
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
