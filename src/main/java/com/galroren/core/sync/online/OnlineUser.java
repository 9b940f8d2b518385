/*
 * Immutable view of a user as known online: id, email, username, an avatar URL and a virtual
 * watcher type. Email and username are checked with Check.Argument, and the rest are stored as
 * given.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.VirtualWatcherType;
import com.galroren.core.utils.Check;

public class OnlineUser {

    private final long mId;
    private final String mEmail;
    private final String mUsername;
    private final String mAvatarUrl;
    private final VirtualWatcherType mVirtualWatcher;

    public OnlineUser(long id, String email, String username, String avatarUrl, VirtualWatcherType virtualWatcher) {

        Check.Argument.isNotNull(email, "email");
        Check.Argument.isNotNull(username, "username");

        mId = id;
        mEmail = email;
        mUsername = username;
        mAvatarUrl = avatarUrl;
        mVirtualWatcher = virtualWatcher;
    }

    public long getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public VirtualWatcherType getVirtualWatcher() {
        return mVirtualWatcher;
    }

    @Override
    public String toString() {
        // Formats the id, email and username: id 42, email "e" and username "u" give "#42 e (u)".
        // The avatar and virtual watcher are left out.
        return String.format("#%d %s (%s)", mId, mEmail, mUsername);
    }
}
