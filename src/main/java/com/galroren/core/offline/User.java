package com.galroren.core.offline;

import com.galroren.core.enums.VirtualWatcherType;

/**
 * A user as the app knows it offline: the current user, a watcher, a message sender or the
 * author of a comment. Nothing is checked, as the rows it is read from may leave the email,
 * the username or the avatar URL empty. The virtual watcher type is null for a real person (it
 * names the coach otherwise).
 */
public class User {

    private final long mId;
    private final String mEmail;
    private final String mUsername;
    private final String mAvatarUrl;
    private final VirtualWatcherType mVirtualWatcherType;

    public User(long id, String email, String username, String avatarUrl, VirtualWatcherType virtualWatcherType) {
        mId = id;
        mEmail = email;
        mUsername = username;
        mAvatarUrl = avatarUrl;
        mVirtualWatcherType = virtualWatcherType;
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

    public VirtualWatcherType getVirtualWatcherType() {
        return mVirtualWatcherType;
    }

    @Override
    public String toString() {
        // Id 42 yields "#42 ", then the email, then the username in parentheses.
        return String.format("#%d %s (%s)", mId, mEmail, mUsername);
    }
}
