/*
 * Holds one pending invitation of a phone contact as a watcher: contact id, display name, phone
 * number, device id and invitation time, plus the sync id required by ICanBeSynced. The values are
 * strings and a Date, kept in final fields and returned unchanged by the getters.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingWatcherContactInvitation implements ICanBeSynced {

    private final String mSyncId;
    private final String mContactId;
    private final String mDisplayName;
    private final String mPhoneNumber;
    private final String mDeviceId;
    private final Date mInviteAt;

    public PendingWatcherContactInvitation(final String syncId, final String contactId, final String displayName,
                                           final String phoneNumber, final String deviceId, Date inviteAt) {
        // Every argument is null-checked in parameter order before any field is assigned. Empty
        // strings are not checked for, so an empty contact id, name, phone number or device id is
        // stored.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(contactId, "contactId");
        Check.Argument.isNotNull(displayName, "displayName");
        Check.Argument.isNotNull(phoneNumber, "phoneNumber");
        Check.Argument.isNotNull(deviceId, "deviceId");
        Check.Argument.isNotNull(inviteAt, "inviteAt");

        mSyncId = syncId;
        mContactId = contactId;
        mDisplayName = displayName;
        mPhoneNumber = phoneNumber;
        mDeviceId = deviceId;
        mInviteAt = inviteAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public String getContactId() {
        return mContactId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public Date getInviteAt() {
        return mInviteAt;
    }
}
