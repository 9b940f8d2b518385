/*
 * Manages watchers and invitations: a community user, an email address or a contact can be
 * invited, and each kind of invitation, like an existing watcher, is deleted by its own id.
 */
package com.galroren.core.offline.update;

import android.support.annotation.NonNull;

import com.galroren.core.exceptions.WatcherAlreadyExistsException;
import com.galroren.core.exceptions.WatcherAlreadyInvitedException;

public interface ICanUpdateOfflineWatchers {

    /**
     * Each invite declares two checked exceptions, so callers must handle an existing watcher and
     * a repeated invitation.
     */
    void inviteCommunityUser(long userId) throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException;

    void inviteEmailUser(@NonNull String email) throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException;

    void inviteContactUser(@NonNull String name, @NonNull String familyName, @NonNull String email, @NonNull String phoneNumber) throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException;

    void deleteUserInvitation(long id);

    void deleteEmailInvitation(long id);

    void deleteContactInvitation(long id);

    void deleteWatcher(long id);
}
