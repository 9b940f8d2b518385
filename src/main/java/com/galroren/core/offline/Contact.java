package com.galroren.core.offline;

import android.net.Uri;

/**
 * A contact of the device's address book, as known by its contacts provider id. Nothing is
 * checked: the provider's rows may lack a name, and the avatar is null when the contact has no
 * photo.
 */
public class Contact {

    private final String mId;
    private final String mDisplayName;
    private final Uri mAvatarUri;

    public Contact(String id, String displayName, Uri avatarUri) {
        mId = id;
        mDisplayName = displayName;
        mAvatarUri = avatarUri;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getAvatarUri() {
        return mAvatarUri;
    }

    @Override
    public String toString() {
        return String.format("#%s %s", mId, mDisplayName);
    }
}
