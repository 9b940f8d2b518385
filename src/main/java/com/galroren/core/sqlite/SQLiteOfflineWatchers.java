package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.SessionToken;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.enums.BadgeType;
import com.galroren.core.enums.VirtualWatcherType;
import com.galroren.core.offline.Contact;
import com.galroren.core.offline.User;
import com.galroren.core.offline.watchers.AcceptedWatcher;
import com.galroren.core.offline.watchers.CommunityUser;
import com.galroren.core.offline.watchers.IProvideOfflineWatchers;
import com.galroren.core.offline.watchers.WatcherContactInvitation;
import com.galroren.core.offline.watchers.WatcherEmailInvitation;
import com.galroren.core.offline.watchers.WatcherInvitation;
import com.galroren.core.offline.watchers.WatcherUserInvitation;
import com.galroren.core.offline.watchers.Watchers;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.sync.offline.PendingContactInvitationDelete;
import com.galroren.core.sync.offline.PendingEmailInvitationDelete;
import com.galroren.core.sync.offline.PendingUserInvitationDelete;
import com.galroren.core.sync.offline.PendingWatcherDelete;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ContactUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Watchers, invitations and community users from the local database, overlaid with the watcher
 * changes still queued for synchronization: a queued invitation shows as an invitation, and a
 * queued delete hides its watcher or invitation. Every public method returns null while nobody is
 * signed in, except getCommunityUsers, which returns an empty list.
 */
public class SQLiteOfflineWatchers extends SQLiteBased implements IProvideOfflineWatchers {

    private static final String TAG = SQLiteOfflineWatchers.class.getName();

    public SQLiteOfflineWatchers(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Any user the database knows by id, a watcher or not: message senders, comment authors and
     * invited users are looked up here too. Returns null when the id is unknown.
     */
    @Override
    public User getWatcher(long watcherId) {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                if (!SQLiteOfflineProfile.isSignedIn(db)) {
                    return null;
                }

                return getUser(db, watcherId);
            } finally {
                db.close();
            }
        }
    }

    @Override
    public Watchers getWatchers() {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                SessionToken sessionToken = SQLiteOfflineProfile.getSessionToken(db);
                if (sessionToken == null) {
                    return null;
                }

                return new Watchers(
                        getAcceptedWatchers(db, sessionToken.getUserId()),
                        getWatcherInvitations(db));
            } finally {
                db.close();
            }
        }
    }

    /**
     * Community users in the order the server sent them.
     */
    @Override
    public List<CommunityUser> getCommunityUsers() {
        List<CommunityUser> communityUsers = new ArrayList<>();
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                if (!SQLiteOfflineProfile.isSignedIn(db)) {
                    return communityUsers;
                }

                Cursor c = CursorBuilder.from(db, "communityUser")
                        .selectColumns(
                                Schema.CommunityUser.COL_USER_ID,
                                Schema.CommunityUser.COL_EMAIL,
                                Schema.CommunityUser.COL_USERNAME,
                                Schema.CommunityUser.COL_AVATAR_URL,
                                Schema.CommunityUser.COL_GENDER,
                                Schema.CommunityUser.COL_COUNTRY,
                                Schema.CommunityUser.COL_DESCRIPTION,
                                Schema.CommunityUser.COL_NR_OF_WATCHED,
                                Schema.CommunityUser.COL_BADGES)
                        .orderBy(Schema.CommunityUser.COL_ID)
                        .query();
                try {
                    if (c.moveToFirst()) {
                        do {
                            // No badges are stored as null; the list gets an empty set instead.
                            Set<BadgeType> badges = SQLiteUtils.badgesFromDb(Schema.CommunityUser.COL_BADGES.fromDb(c, 8));
                            Integer nrOfWatched = Schema.CommunityUser.COL_NR_OF_WATCHED.fromDb(c, 7);
                            communityUsers.add(new CommunityUser(
                                    Schema.CommunityUser.COL_USER_ID.fromDb(c, 0),
                                    Schema.CommunityUser.COL_EMAIL.fromDb(c, 1),
                                    Schema.CommunityUser.COL_USERNAME.fromDb(c, 2),
                                    Schema.CommunityUser.COL_AVATAR_URL.fromDb(c, 3),
                                    SQLiteUtils.genderTypeFromDb(Schema.CommunityUser.COL_GENDER.fromDb(c, 4)),
                                    Schema.CommunityUser.COL_COUNTRY.fromDb(c, 5),
                                    Schema.CommunityUser.COL_DESCRIPTION.fromDb(c, 6),
                                    nrOfWatched == null ? 0 : nrOfWatched,
                                    badges == null ? new HashSet<BadgeType>() : badges));
                        } while (c.moveToNext());
                    }
                    return communityUsers;
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * What a new invitation must not repeat: the users and emails of the accepted watchers, and
     * the users, emails and contacts already invited, queued invitations included. Watchers and
     * invitations with a queued delete do not count. The caller owns the database and the lock.
     */
    static InvitationExclusions getInvitationExclusions(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        InvitationExclusions exclusions = new InvitationExclusions();

        for (AcceptedWatcherRow row : getAcceptedWatcherRows(db)) {
            exclusions.mAcceptedUserIds.add(row.mWatcherId);
            User user = getUser(db, row.mWatcherId);
            if (user != null && user.getEmail() != null) {
                exclusions.mAcceptedEmails.add(user.getEmail());
            }
        }

        for (InvitationRow row : getInvitationRows(db)) {
            if (row.mWatcherId != null) {
                exclusions.mInvitedUserIds.add(row.mWatcherId);
            } else if (row.mEmail != null) {
                exclusions.mInvitedEmails.add(row.mEmail);
            } else if (row.mContactId != null) {
                exclusions.mInvitedContactIds.add(row.mContactId);
            }
        }

        return exclusions;
    }

    /**
     * The accepted watchers, in the order the server sent them, each with the number of its
     * messages the current user has not read. A watcher whose user row is missing (the server
     * refused to show it) keeps its id and nothing else.
     */
    static List<AcceptedWatcher> getAcceptedWatchers(@NonNull SQLiteDatabase db, long currentUserId) {
        Check.Argument.isNotNull(db, "db");

        List<AcceptedWatcher> acceptedWatchers = new ArrayList<>();
        for (AcceptedWatcherRow row : getAcceptedWatcherRows(db)) {
            User user = getUser(db, row.mWatcherId);
            acceptedWatchers.add(new AcceptedWatcher(
                    row.mRelationId,
                    user != null ? user : new User(row.mWatcherId, null, null, null, null),
                    SQLiteOfflineMessages.getNrOfUnreadMessages(db, currentUserId, row.mWatcherId)));
        }
        return acceptedWatchers;
    }

    /**
     * Stored invitations first, in server order, then the queued ones, oldest first.
     */
    private static List<WatcherInvitation> getWatcherInvitations(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        List<WatcherInvitation> invitations = new ArrayList<>();
        for (InvitationRow row : getInvitationRows(db)) {
            if (row.mWatcherId != null) {
                invitations.add(new WatcherUserInvitation(row.mInvitationId, getUser(db, row.mWatcherId)));
            } else if (row.mEmail != null) {
                invitations.add(new WatcherEmailInvitation(row.mInvitationId, row.mEmail));
            } else if (row.mContactId != null) {
                invitations.add(new WatcherContactInvitation(row.mInvitationId, getContact(row)));
            }
        }
        return invitations;
    }

    /**
     * A contact recorded on this device is read again from the address book, for its current name
     * and photo. One from another device, or without a device id, keeps the stored name, as does
     * one whose address book cannot be read (contacts permission refused, or no contacts provider
     * answering the query).
     */
    private static Contact getContact(@NonNull InvitationRow row) {
        Check.Argument.isNotNull(row, "row");

        if (row.mDeviceId == null || row.mDisplayName == null) {
            return new Contact(row.mContactId, row.mDisplayName, null);
        }
        try {
            return ContactUtils.resolveContact(row.mContactId, row.mDisplayName, row.mDeviceId);
        } catch (RuntimeException exception) {
            Log.w(TAG, "Cannot read the contact of an invitation.", exception);
            return new Contact(row.mContactId, row.mDisplayName, null);
        }
    }

    /**
     * Looks the user up in the user table, then among the community users (whose rows carry no
     * virtual watcher type). Returns null when neither knows the id.
     */
    static User getUser(@NonNull SQLiteDatabase db, long userId) {
        Check.Argument.isNotNull(db, "db");

        Cursor c = CursorBuilder.from(db, "user")
                .selectColumns(
                        Schema.User.COL_USER_ID,
                        Schema.User.COL_EMAIL,
                        Schema.User.COL_USERNAME,
                        Schema.User.COL_AVATAR_URL,
                        Schema.User.COL_VIRTUAL_WATCHER)
                .where(Schema.User.COL_USER_ID).equalsTo(userId)
                .query();
        try {
            if (c.moveToFirst()) {
                return new User(
                        Schema.User.COL_USER_ID.fromDb(c, 0),
                        Schema.User.COL_EMAIL.fromDb(c, 1),
                        Schema.User.COL_USERNAME.fromDb(c, 2),
                        Schema.User.COL_AVATAR_URL.fromDb(c, 3),
                        VirtualWatcherType.fromOfflineCode(Schema.User.COL_VIRTUAL_WATCHER.fromDb(c, 4)));
            }
        } finally {
            c.close();
        }

        c = CursorBuilder.from(db, "communityUser")
                .selectColumns(
                        Schema.CommunityUser.COL_USER_ID,
                        Schema.CommunityUser.COL_EMAIL,
                        Schema.CommunityUser.COL_USERNAME,
                        Schema.CommunityUser.COL_AVATAR_URL)
                .where(Schema.CommunityUser.COL_USER_ID).equalsTo(userId)
                .query();
        try {
            if (c.moveToFirst()) {
                return new User(
                        Schema.CommunityUser.COL_USER_ID.fromDb(c, 0),
                        Schema.CommunityUser.COL_EMAIL.fromDb(c, 1),
                        Schema.CommunityUser.COL_USERNAME.fromDb(c, 2),
                        Schema.CommunityUser.COL_AVATAR_URL.fromDb(c, 3),
                        null);
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Accepted watcher relations without a queued delete, in server order.
     */
    private static List<AcceptedWatcherRow> getAcceptedWatcherRows(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        // Synced deletes count as well: the relation is gone on the server even though the next
        // update has not removed it here yet.
        Set<Long> deletedRelationIds = new HashSet<>();
        for (PendingWatcherDelete pendingWatcherDelete : SQLiteSyncOffline.getAllPendingWatcherDeletes(db)) {
            deletedRelationIds.add(pendingWatcherDelete.getRelationId());
        }

        Cursor c = CursorBuilder.from(db, "acceptedWatcher")
                .selectColumns(
                        Schema.AcceptedWatcher.COL_RELATION_ID,
                        Schema.AcceptedWatcher.COL_WATCHER_ID)
                .orderBy(Schema.AcceptedWatcher.COL_ID)
                .query();
        try {
            List<AcceptedWatcherRow> rows = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    long relationId = Schema.AcceptedWatcher.COL_RELATION_ID.fromDb(c, 0);
                    if (!deletedRelationIds.contains(relationId)) {
                        rows.add(new AcceptedWatcherRow(relationId, Schema.AcceptedWatcher.COL_WATCHER_ID.fromDb(c, 1)));
                    }
                } while (c.moveToNext());
            }
            return rows;
        } finally {
            c.close();
        }
    }

    /**
     * Stored invitations, then queued ones, leaving out every invitation of a kind whose id has a
     * queued delete of the same kind. A queued invitation already sent stays listed until the next
     * update brings it back from the server.
     */
    private static List<InvitationRow> getInvitationRows(@NonNull SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        Set<Long> deletedUserInvitationIds = new HashSet<>();
        for (PendingUserInvitationDelete delete : SQLiteSyncOffline.getAllPendingUserInvitationDeletes(db)) {
            deletedUserInvitationIds.add(delete.getInvitationId());
        }
        Set<Long> deletedEmailInvitationIds = new HashSet<>();
        for (PendingEmailInvitationDelete delete : SQLiteSyncOffline.getAllPendingEmailInvitationDeletes(db)) {
            deletedEmailInvitationIds.add(delete.getInvitationId());
        }
        Set<Long> deletedContactInvitationIds = new HashSet<>();
        for (PendingContactInvitationDelete delete : SQLiteSyncOffline.getAllPendingContactInvitationDeletes(db)) {
            deletedContactInvitationIds.add(delete.getInvitationId());
        }

        List<InvitationRow> rows = new ArrayList<>();

        // Stored invitations: which column is filled tells the kind, as saveWatcherInvitations
        // writes them.
        Cursor c = CursorBuilder.from(db, "watcherInvitation")
                .selectColumns(
                        Schema.WatcherInvitation.COL_INVITATION_ID,
                        Schema.WatcherInvitation.COL_WATCHER_ID,
                        Schema.WatcherInvitation.COL_WATCHER_EMAIL,
                        Schema.WatcherInvitation.COL_WATCHER_CONTACT_ID,
                        Schema.WatcherInvitation.COL_WATCHER_CONTACT_DISPLAY_NAME,
                        Schema.WatcherInvitation.COL_DEVICE_ID)
                .orderBy(Schema.WatcherInvitation.COL_ID)
                .query();
        try {
            if (c.moveToFirst()) {
                do {
                    InvitationRow row = new InvitationRow(
                            Schema.WatcherInvitation.COL_INVITATION_ID.fromDb(c, 0),
                            Schema.WatcherInvitation.COL_WATCHER_ID.fromDb(c, 1),
                            Schema.WatcherInvitation.COL_WATCHER_EMAIL.fromDb(c, 2),
                            Schema.WatcherInvitation.COL_WATCHER_CONTACT_ID.fromDb(c, 3),
                            Schema.WatcherInvitation.COL_WATCHER_CONTACT_DISPLAY_NAME.fromDb(c, 4),
                            Schema.WatcherInvitation.COL_DEVICE_ID.fromDb(c, 5));
                    if (!isDeleted(row, deletedUserInvitationIds, deletedEmailInvitationIds, deletedContactInvitationIds)) {
                        rows.add(row);
                    }
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }

        // Queued invitations, one table per kind.
        c = CursorBuilder.from(db, "pendingWatcherUserInvitation")
                .selectColumns(
                        Schema.PendingWatcherUserInvitation.COL_INVITATION_ID,
                        Schema.PendingWatcherUserInvitation.COL_WATCHER_ID)
                .orderBy(Schema.PendingWatcherUserInvitation.COL_INVITE_AT)
                .query();
        try {
            if (c.moveToFirst()) {
                do {
                    long invitationId = Schema.PendingWatcherUserInvitation.COL_INVITATION_ID.fromDb(c, 0);
                    if (!deletedUserInvitationIds.contains(invitationId)) {
                        rows.add(new InvitationRow(invitationId, Schema.PendingWatcherUserInvitation.COL_WATCHER_ID.fromDb(c, 1), null, null, null, null));
                    }
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }

        c = CursorBuilder.from(db, "pendingWatcherEmailInvitation")
                .selectColumns(
                        Schema.PendingWatcherEmailInvitation.COL_INVITATION_ID,
                        Schema.PendingWatcherEmailInvitation.COL_WATCHER_EMAIL)
                .orderBy(Schema.PendingWatcherEmailInvitation.COL_INVITE_AT)
                .query();
        try {
            if (c.moveToFirst()) {
                do {
                    long invitationId = Schema.PendingWatcherEmailInvitation.COL_INVITATION_ID.fromDb(c, 0);
                    if (!deletedEmailInvitationIds.contains(invitationId)) {
                        rows.add(new InvitationRow(invitationId, null, Schema.PendingWatcherEmailInvitation.COL_WATCHER_EMAIL.fromDb(c, 1), null, null, null));
                    }
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }

        c = CursorBuilder.from(db, "pendingWatcherContactInvitation")
                .selectColumns(
                        Schema.PendingWatcherContactInvitation.COL_INVITATION_ID,
                        Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_ID,
                        Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_DISPLAY_NAME,
                        Schema.PendingWatcherContactInvitation.COL_DEVICE_ID)
                .orderBy(Schema.PendingWatcherContactInvitation.COL_INVITE_AT)
                .query();
        try {
            if (c.moveToFirst()) {
                do {
                    long invitationId = Schema.PendingWatcherContactInvitation.COL_INVITATION_ID.fromDb(c, 0);
                    if (!deletedContactInvitationIds.contains(invitationId)) {
                        rows.add(new InvitationRow(
                                invitationId,
                                null,
                                null,
                                Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_ID.fromDb(c, 1),
                                Schema.PendingWatcherContactInvitation.COL_WATCHER_CONTACT_DISPLAY_NAME.fromDb(c, 2),
                                Schema.PendingWatcherContactInvitation.COL_DEVICE_ID.fromDb(c, 3)));
                    }
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }

        return rows;
    }

    private static boolean isDeleted(@NonNull InvitationRow row,
                                     @NonNull Set<Long> deletedUserInvitationIds,
                                     @NonNull Set<Long> deletedEmailInvitationIds,
                                     @NonNull Set<Long> deletedContactInvitationIds) {
        if (row.mWatcherId != null) {
            return deletedUserInvitationIds.contains(row.mInvitationId);
        } else if (row.mEmail != null) {
            return deletedEmailInvitationIds.contains(row.mInvitationId);
        } else {
            return deletedContactInvitationIds.contains(row.mInvitationId);
        }
    }

    /**
     * Answers whether an invitation would repeat an accepted watcher or an invitation. Emails and
     * contact ids are matched exactly as given.
     */
    static class InvitationExclusions {
        private final Set<Long> mAcceptedUserIds = new HashSet<>();
        private final Set<String> mAcceptedEmails = new HashSet<>();
        private final Set<Long> mInvitedUserIds = new HashSet<>();
        private final Set<String> mInvitedEmails = new HashSet<>();
        private final Set<String> mInvitedContactIds = new HashSet<>();

        private InvitationExclusions() {
        }

        boolean isUserAccepted(long userId) {
            return mAcceptedUserIds.contains(userId);
        }

        boolean isUserInvited(long userId) {
            return mInvitedUserIds.contains(userId);
        }

        boolean isEmailAccepted(String email) {
            return mAcceptedEmails.contains(email);
        }

        boolean isEmailInvited(String email) {
            return mInvitedEmails.contains(email);
        }

        /**
         * An accepted watcher is stored as a user only; nothing links it back to the device
         * contact it may have been invited as, so no contact is found accepted.
         */
        boolean isContactAccepted(String contactId) {
            return false;
        }

        boolean isContactInvited(String contactId) {
            return mInvitedContactIds.contains(contactId);
        }
    }

    private static final class AcceptedWatcherRow {
        private final long mRelationId;
        private final long mWatcherId;

        private AcceptedWatcherRow(long relationId, long watcherId) {
            mRelationId = relationId;
            mWatcherId = watcherId;
        }
    }

    /**
     * One invitation of any kind: exactly one of the watcher id, the email and the contact id is
     * set.
     */
    private static final class InvitationRow {
        private final long mInvitationId;
        private final Long mWatcherId;
        private final String mEmail;
        private final String mContactId;
        private final String mDisplayName;
        private final String mDeviceId;

        private InvitationRow(long invitationId, Long watcherId, String email, String contactId, String displayName, String deviceId) {
            mInvitationId = invitationId;
            mWatcherId = watcherId;
            mEmail = email;
            mContactId = contactId;
            mDisplayName = displayName;
            mDeviceId = deviceId;
        }
    }
}
