/*
 * Invitation variant that carries a Contact next to the id kept by WatcherInvitation. toString
 * prints "#<id>: contact <contact>", and the contact is stored without a null check.
 */
package com.galroren.core.offline.watchers;

import com.galroren.core.offline.Contact;

public class WatcherContactInvitation extends WatcherInvitation {
    private final Contact mContact;

    public WatcherContactInvitation(
            long invitationId,
            Contact contact) {
        super(invitationId);

        mContact = contact;
    }

    public Contact getContact() {
        return mContact;
    }

    @Override
    public String toString() {
        return String.format(
                "#%d: contact %s",
                getInvitationId(),
                mContact);
    }
}
