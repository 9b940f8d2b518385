/*
 * Invitation variant aimed at a contact, adding a contact id, a display name and a device id to
 * the invitation id kept by OnlineWatcherInvitation.
 */
package com.galroren.core.sync.online;

import com.galroren.core.utils.Check;

public class OnlineWatcherContactInvitation extends OnlineWatcherInvitation {

    private final String mContactId;
    private final String mDisplayName;
    private final String mDeviceId;

    public OnlineWatcherContactInvitation(long invitationId, String contactId, String displayName, String deviceId) {

        // Java requires the superclass constructor to run first, so the invitation id is stored
        // before the three strings are checked; each goes through Check.Argument.isNotNull.
        super(invitationId);

        Check.Argument.isNotNull(contactId, "contactId");
        Check.Argument.isNotNull(displayName, "displayName");
        Check.Argument.isNotNull(deviceId, "deviceId");

        mContactId = contactId;
        mDisplayName = displayName;
        mDeviceId = deviceId;
    }

    public String getContactId() {
        return mContactId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
