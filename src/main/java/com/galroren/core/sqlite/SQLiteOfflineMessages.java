/*
 * Reads the signed-in user's messages from the local SQLite database and turns them into the app's
 * message objects, with the sync queue applied on top. Each public method takes SYNC_ROOT, opens a
 * readable database and closes it in a finally block. It finds the current user from the stored
 * session or profile and reads message rows through MESSAGE_COLUMNS and readMessage. The stored
 * question, action and challenge data then pass through toQuestion, toAction and toChallenge,
 * which ask SQLiteSyncOffline for queued changes. getNrOfUnreadMessages is the one entry point
 * that runs on a database and lock supplied by its caller.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.galroren.core.SessionToken;
import com.galroren.core.enums.ActionStatus;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.MessageDirection;
import com.galroren.core.enums.MessageStatus;
import com.galroren.core.enums.MessageType;
import com.galroren.core.enums.QuestionStatus;
import com.galroren.core.offline.User;
import com.galroren.core.offline.messages.Action;
import com.galroren.core.offline.messages.ActionArgument;
import com.galroren.core.offline.messages.ActionWatcher;
import com.galroren.core.offline.messages.Challenge;
import com.galroren.core.offline.messages.IProvideOfflineMessages;
import com.galroren.core.offline.messages.IncomingUnreadMessage;
import com.galroren.core.offline.messages.IncomingUnreadMessages;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.offline.messages.Messages;
import com.galroren.core.offline.messages.Question;
import com.galroren.core.offline.messages.QuestionProposition;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.RawCursorBuilder;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.sync.offline.PendingMessageQuestionAnswer;
import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Messages from the local database, seen by the current user and overlaid with the message
 * changes still queued for synchronization: a message marked read is read, a question answered or
 * ignored, an action taken or ignored and a challenge accepted or refused show so at once, and a
 * queued outgoing message shows in its conversation. Every public method returns null while nobody
 * is signed in.
 */
public class SQLiteOfflineMessages extends SQLiteBased implements IProvideOfflineMessages {

    /**
     * The helper goes to SQLiteBased; every method in this class later gets its database through
     * getDbHelper.
     */
    public SQLiteOfflineMessages(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * The column order every message query selects; the fromDb indices in readMessage follow it.
     */
    private static final String MESSAGE_COLUMNS =
            Schema.Message.COL_MESSAGE_ID.getName() + ", " +
            Schema.Message.COL_SENDER_ID.getName() + ", " +
            Schema.Message.COL_RECEIVER_ID.getName() + ", " +
            Schema.Message.COL_TYPE.getName() + ", " +
            Schema.Message.COL_STATUS.getName() + ", " +
            Schema.Message.COL_TEXT.getName() + ", " +
            Schema.Message.COL_SEND_AT.getName() + ", " +
            Schema.Message.COL_QUESTION.getName() + ", " +
            Schema.Message.COL_ACTION.getName() + ", " +
            Schema.Message.COL_CHALLENGE.getName() + ", " +
            Schema.Message.COL_EXPIRATION_TIME.getName();

    /**
     * Unread messages to the current user, oldest first. An empty filter selects every type.
     */
    @Override
    public IncomingUnreadMessages getIncomingUnreadMessages(MessageType... filter) {
        // The lock is held for the whole read, so the session lookup, the queue lookups and the
        // message query all happen under it, and the database is closed before the lock is
        // released.
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                SessionToken sessionToken = SQLiteOfflineProfile.getSessionToken(db);
                if (sessionToken == null) {
                    // Signed out: no messages; callers read the count without a null check.
                    return new IncomingUnreadMessages(new ArrayList<IncomingUnreadMessage>());
                }

                // The filter varargs are passed on unchanged; fromCoachOnly is false, so unread
                // messages from any sender other than the current user are kept.
                return new IncomingUnreadMessages(getIncomingUnreadMessages(db, sessionToken.getUserId(), false, filter));
            } finally {
                db.close();
            }
        }
    }

    /**
     * The coach speaks through virtual watchers, so these are the unread messages whose sender is
     * one.
     */
    @Override
    public IncomingUnreadMessages getIncomingUnreadMessagesFromCoach() {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                SessionToken sessionToken = SQLiteOfflineProfile.getSessionToken(db);
                if (sessionToken == null) {
                    // Signed out: no messages; callers read the count without a null check.
                    return new IncomingUnreadMessages(new ArrayList<IncomingUnreadMessage>());
                }

                // No filter is passed, so the helper gets an empty varargs array and keeps every
                // message type.
                return new IncomingUnreadMessages(getIncomingUnreadMessages(db, sessionToken.getUserId(), true));
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns null as well when no stored message has this id.
     */
    @Override
    public Message getMessage(long messageId) {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                SessionToken sessionToken = SQLiteOfflineProfile.getSessionToken(db);
                if (sessionToken == null) {
                    return null;
                }
                long currentUserId = sessionToken.getUserId();

                // Raw SQL is used so the selected columns come in exactly the MESSAGE_COLUMNS
                // order, which readMessage reads by position.
                Cursor c = RawCursorBuilder
                        .from(db, "SELECT " + MESSAGE_COLUMNS + " FROM message WHERE " + Schema.Message.COL_MESSAGE_ID.getName() + " = ?")
                        .withArgs(messageId)
                        .query();
                try {
                    // An empty cursor means no row with this id, and the method returns null.
                    if (!c.moveToFirst()) {
                        return null;
                    }

                    MessageRow row = readMessage(c);
                    // Only a message sent by the current user is outgoing; any other sender counts
                    // as incoming. For example, with current user 7, a row with sender 7 is
                    // OUTGOING and a row with sender 9 is INCOMING.
                    boolean isIncoming = row.mSenderId != currentUserId;
                    // The whole pending-read set is loaded for this single message; getStatus only
                    // looks at it when the message is incoming.
                    return new Message(
                            row.mId,
                            getUserOrPlaceholder(db, row.mSenderId),
                            getUserOrPlaceholder(db, row.mReceiverId),
                            isIncoming ? MessageDirection.INCOMING : MessageDirection.OUTGOING,
                            row.mType,
                            getStatus(row, isIncoming, SQLiteSyncOffline.getAllPendingReadMessages(db)),
                            row.mText,
                            row.mSendDate,
                            toQuestion(db, row.mId, row.mQuestion),
                            toAction(db, row.mId, row.mAction),
                            toChallenge(db, row.mChallenge),
                            row.mExpirationDate);
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * The conversation between the current user and the user whose id is given (the interface
     * names the parameter dateTimeStart, but the loaders pass the other user's id), newest first.
     * Queued outgoing messages have no server id yet and get the negated row id of their queue
     * entry, so every item keeps a distinct id.
     */
    @Override
    public Messages getMessages(long otherUserId) {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                // The profile is read here instead of just the session token, because the current
                // user's email, username and avatar come from its account info; the fifth User
                // field is left null.
                UserProfile userProfile = SQLiteOfflineProfile.getUserProfile(db);
                if (userProfile == null) {
                    return null;
                }
                long currentUserId = userProfile.getUserId();
                User currentUser = new User(
                        currentUserId,
                        userProfile.getAccountInfo().getEmail(),
                        userProfile.getAccountInfo().getUsername(),
                        userProfile.getAccountInfo().getAvatarUrl(),
                        null);
                // The other user becomes a placeholder with only the id when no user row is
                // stored, so the result still has both parties.
                User otherUser = getUserOrPlaceholder(db, otherUserId);

                // Loaded once before the loop, so one set serves every row's getStatus call.
                Set<Long> readMessageIds = SQLiteSyncOffline.getAllPendingReadMessages(db);
                List<Messages.Item> items = new ArrayList<>();

                // The two bracketed conditions match both directions between the pair, so messages
                // involving a third user are left out; there is no ORDER BY because the merged
                // list is sorted below.
                Cursor c = RawCursorBuilder
                        .from(db, "SELECT " + MESSAGE_COLUMNS + " FROM message WHERE " +
                                "(" + Schema.Message.COL_SENDER_ID.getName() + " = ? AND " + Schema.Message.COL_RECEIVER_ID.getName() + " = ?) OR " +
                                "(" + Schema.Message.COL_SENDER_ID.getName() + " = ? AND " + Schema.Message.COL_RECEIVER_ID.getName() + " = ?)")
                        .withArgs(otherUserId, currentUserId, currentUserId, otherUserId)
                        .query();
                try {
                    if (c.moveToFirst()) {
                        do {
                            MessageRow row = readMessage(c);
                            boolean isIncoming = row.mSenderId != currentUserId;
                            items.add(new Messages.Item(
                                    row.mId,
                                    isIncoming ? MessageDirection.INCOMING : MessageDirection.OUTGOING,
                                    row.mType,
                                    getStatus(row, isIncoming, readMessageIds),
                                    row.mText,
                                    row.mSendDate,
                                    toQuestion(db, row.mId, row.mQuestion),
                                    toAction(db, row.mId, row.mAction),
                                    toChallenge(db, row.mChallenge)));
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }

                // Synced queue entries are listed too: the next update removes them and brings the
                // message back from the server.
                c = CursorBuilder.from(db, "pendingMessage")
                        .selectColumns(
                                Schema.PendingMessage.COL_ID,
                                Schema.PendingMessage.COL_TYPE,
                                Schema.PendingMessage.COL_TEXT,
                                Schema.PendingMessage.COL_SEND_AT)
                        .where(Schema.PendingMessage.COL_RECEIVER_ID).equalsTo(otherUserId)
                        .query();
                try {
                    if (c.moveToFirst()) {
                        do {
                            // Queued entries carry no question, action or challenge and always
                            // show as PENDING; their fields are read by position in the
                            // selectColumns order, 0 to 3.
                            items.add(new Messages.Item(
                                    -Schema.PendingMessage.COL_ID.fromDb(c, 0),
                                    MessageDirection.OUTGOING,
                                    SQLiteUtils.messageTypeFromDb(Schema.PendingMessage.COL_TYPE.fromDb(c, 1)),
                                    MessageStatus.PENDING,
                                    Schema.PendingMessage.COL_TEXT.fromDb(c, 2),
                                    Schema.PendingMessage.COL_SEND_AT.fromDb(c, 3),
                                    null,
                                    null,
                                    null));
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }

                // Newest first; a message without a send date goes last.
                Collections.sort(items, new Comparator<Messages.Item>() {
                    @Override
                    public int compare(Messages.Item lhs, Messages.Item rhs) {
                        if (lhs.getSendDate() == null || rhs.getSendDate() == null) {
                            // When either date is missing: both missing gives 0, only lhs missing
                            // gives 1 (lhs after rhs), and only rhs missing gives -1 (lhs before
                            // rhs).
                            return lhs.getSendDate() == null ? (rhs.getSendDate() == null ? 0 : 1) : -1;
                        }
                        // The operands are swapped to sort newest first; for lhs at 09:00 and rhs
                        // at 10:00 the result is positive, so the 10:00 message comes first.
                        return rhs.getSendDate().compareTo(lhs.getSendDate());
                    }
                });

                return new Messages(currentUser, otherUser, items);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Messages from senderId to the current user that are neither read on the server nor marked
     * read here. The caller owns the database and the lock.
     */
    static int getNrOfUnreadMessages(@NonNull SQLiteDatabase db, long currentUserId, long senderId) {
        // This method neither locks nor closes the database; those stay with the caller, unlike
        // the public methods.
        Check.Argument.isNotNull(db, "db");

        // Only the queued reads for this sender's messages are loaded, which is enough because the
        // query below is limited to that sender.
        Set<Long> readMessageIds = SQLiteSyncOffline.getAllPendingSenderReadMessages(db, senderId);

        Cursor c = CursorBuilder.from(db, "message")
                .selectColumns(Schema.Message.COL_MESSAGE_ID)
                .where(Schema.Message.COL_SENDER_ID).equalsTo(senderId)
                .where(Schema.Message.COL_RECEIVER_ID).equalsTo(currentUserId)
                .where(Schema.Message.COL_STATUS).equalsTo(MessageStatus.PENDING)
                .query();
        try {
            int nrOfUnreadMessages = 0;
            if (c.moveToFirst()) {
                do {
                    // Each row whose id is queued as read is skipped; for example, three PENDING
                    // rows with one of them queued as read give a count of 2.
                    if (!readMessageIds.contains(Schema.Message.COL_MESSAGE_ID.fromDb(c, 0))) {
                        ++nrOfUnreadMessages;
                    }
                } while (c.moveToNext());
            }
            return nrOfUnreadMessages;
        } finally {
            c.close();
        }
    }

    /**
     * Unread messages to the current user, oldest first, of the given types (all types when none
     * is given), and only from virtual watchers when fromCoachOnly is set.
     */
    private static List<IncomingUnreadMessage> getIncomingUnreadMessages(@NonNull SQLiteDatabase db, long currentUserId, boolean fromCoachOnly, MessageType... filter) {
        Check.Argument.isNotNull(db, "db");

        // Loaded once before the query, so one set serves every row in the loop.
        Set<Long> readMessageIds = SQLiteSyncOffline.getAllPendingReadMessages(db);

        CursorBuilder builder = CursorBuilder.from(db, "message")
                .selectColumns(
                        Schema.Message.COL_MESSAGE_ID,
                        Schema.Message.COL_SENDER_ID,
                        Schema.Message.COL_TYPE,
                        Schema.Message.COL_TEXT,
                        Schema.Message.COL_SEND_AT)
                .where(Schema.Message.COL_RECEIVER_ID).equalsTo(currentUserId)
                .where(Schema.Message.COL_STATUS).equalsTo(MessageStatus.PENDING)
                .orderBy(Schema.Message.COL_SEND_AT);
        // A null or empty filter adds no type condition. Filter values {A, B} add an IN condition
        // on the offline codes of A and B.
        if (filter != null && filter.length != 0) {
            String[] types = new String[filter.length];
            for (int i = 0; i < filter.length; i++) {
                types[i] = filter[i].getOfflineCode();
            }
            builder.where(Schema.Message.COL_TYPE).in(types);
        }

        Cursor c = builder.query();
        try {
            List<IncomingUnreadMessage> messages = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    long messageId = Schema.Message.COL_MESSAGE_ID.fromDb(c, 0);
                    long senderId = Schema.Message.COL_SENDER_ID.fromDb(c, 1);
                    // A message the user sent to themselves matches the receiver condition, so the
                    // sender check is needed to leave it out.
                    if (readMessageIds.contains(messageId) || senderId == currentUserId) {
                        continue;
                    }
                    // The coach check runs after the cheaper in-memory checks, because it costs
                    // one user query per remaining row.
                    if (fromCoachOnly && !isVirtualWatcher(db, senderId)) {
                        continue;
                    }
                    messages.add(new IncomingUnreadMessage(
                            messageId,
                            getUserOrPlaceholder(db, senderId),
                            SQLiteUtils.messageTypeFromDb(Schema.Message.COL_TYPE.fromDb(c, 2)),
                            Schema.Message.COL_TEXT.fromDb(c, 3),
                            Schema.Message.COL_SEND_AT.fromDb(c, 4)));
                } while (c.moveToNext());
            }
            return messages;
        } finally {
            c.close();
        }
    }

    /**
     * Returns true only when a user row with this id has a non-null virtual-watcher column; an
     * unknown user gives false.
     */
    private static boolean isVirtualWatcher(@NonNull SQLiteDatabase db, long userId) {
        Check.Argument.isNotNull(db, "db");

        Cursor c = CursorBuilder.from(db, "user")
                .selectColumns(Schema.User.COL_USER_ID)
                .where(Schema.User.COL_USER_ID).equalsTo(userId)
                .where(Schema.User.COL_VIRTUAL_WATCHER).isNotNull()
                .query();
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * A message may come from a user the server did not let the app read; it then keeps its id
     * and nothing else.
     */
    private static User getUserOrPlaceholder(@NonNull SQLiteDatabase db, long userId) {
        // A null from SQLiteOfflineWatchers.getUser is replaced, so callers never get a null
        // sender or receiver.
        User user = SQLiteOfflineWatchers.getUser(db, userId);
        return user != null ? user : new User(userId, null, null, null, null);
    }

    /**
     * An incoming message marked read here, even if not yet synced, is read.
     */
    private static MessageStatus getStatus(@NonNull MessageRow row, boolean isIncoming, @NonNull Set<Long> readMessageIds) {
        // An outgoing message keeps its stored status even if its id is in the set, because the
        // queued reads only change what the current user received.
        if (isIncoming && readMessageIds.contains(row.mId)) {
            return MessageStatus.READ;
        }
        return row.mStatus;
    }

    /**
     * A queued answer makes the question replied, with the propositions of the latest answer
     * marked answered; failing that, a queued ignore makes it ignored.
     */
    private static Question toQuestion(@NonNull SQLiteDatabase db, long messageId, com.galroren.core.sqlite.metadata.Question stored) {
        if (stored == null) {
            return null;
        }

        QuestionStatus status = stored.getStatus();
        // The stored answers are copied into a new set, so clearing or refilling it here leaves
        // the stored question unchanged.
        Set<Long> answers = new HashSet<>(stored.getAnswers());

        List<PendingMessageQuestionAnswer> pendingAnswers = SQLiteSyncOffline.getAllPendingMessageQuestionAnswers(db, messageId);
        // A queued answer takes precedence over a queued ignore. Only the last entry in the list
        // supplies the propositions: with queued answers [1, 2] and then [3], only proposition 3
        // is marked answered.
        if (!pendingAnswers.isEmpty()) {
            status = QuestionStatus.REPLIED;
            answers.clear();
            for (long propositionId : pendingAnswers.get(pendingAnswers.size() - 1).getPropositionIds()) {
                answers.add(propositionId);
            }
        } else if (!SQLiteSyncOffline.getAllPendingMessageQuestionIgnores(db, messageId).isEmpty()) {
            status = QuestionStatus.IGNORED;
        }

        // Propositions are rebuilt in stored order, each marked answered when its id is in the
        // answer set worked out above.
        Question question = new Question(stored.getId(), stored.getType(), status);
        for (com.galroren.core.sqlite.metadata.Question.Proposition proposition : stored.getPropositions()) {
            question.getPropositions().add(new QuestionProposition(
                    proposition.getId(),
                    proposition.getText(),
                    proposition.getReplyText(),
                    answers.contains(proposition.getId())));
        }
        return question;
    }

    /**
     * A queued action makes the action actioned; failing that, a queued ignore makes it ignored.
     */
    private static Action toAction(@NonNull SQLiteDatabase db, long messageId, com.galroren.core.sqlite.metadata.Action stored) {
        if (stored == null) {
            return null;
        }

        ActionStatus status = stored.getStatus();
        // A queued action takes precedence over a queued ignore; when neither is queued, the
        // stored status stands.
        if (!SQLiteSyncOffline.getAllPendingMessageActionActions(db, messageId).isEmpty()) {
            status = ActionStatus.ACTIONED;
        } else if (!SQLiteSyncOffline.getAllPendingMessageActionIgnores(db, messageId).isEmpty()) {
            status = ActionStatus.IGNORED;
        }

        Action action = new Action(stored.getId(), stored.getType(), status);
        for (com.galroren.core.sqlite.metadata.Action.Argument storedArgument : stored.getArguments()) {
            ActionArgument argument = new ActionArgument(storedArgument.getTargetValue());
            // A stored argument with null watchers becomes an argument with an empty watcher list
            // instead of failing.
            if (storedArgument.getWatchers() != null) {
                for (com.galroren.core.sqlite.metadata.Action.Argument.Watcher watcher : storedArgument.getWatchers()) {
                    argument.getWatchers().add(new ActionWatcher(
                            watcher.getUserId(),
                            watcher.getEmail(),
                            watcher.getUsername(),
                            watcher.getLanguage(),
                            watcher.getTimeZone(),
                            watcher.getMaxHelpUser(),
                            watcher.isVirtual(),
                            watcher.getSignUpDate()));
                }
            }
            action.getArguments().add(argument);
        }
        return action;
    }

    /**
     * A queued accept makes the challenge ongoing; failing that, a queued refuse makes it refused.
     */
    private static Challenge toChallenge(@NonNull SQLiteDatabase db, com.galroren.core.sqlite.metadata.Challenge stored) {
        if (stored == null) {
            return null;
        }

        ChallengeStatus status = stored.getStatus();
        // Challenge queues are looked up by the challenge's own id, while questions and actions
        // are looked up by the message id.
        if (!SQLiteSyncOffline.getAllPendingChallengeAccepts(db, stored.getId()).isEmpty()) {
            status = ChallengeStatus.ONGOING;
        } else if (!SQLiteSyncOffline.getAllPendingChallengeRefuses(db, stored.getId()).isEmpty()) {
            status = ChallengeStatus.REFUSED;
        }

        return new Challenge(
                stored.getId(),
                stored.getType(),
                status,
                stored.getCategory(),
                stored.getDisplayName(),
                stored.getDescription(),
                stored.getPoints());
    }

    /**
     * Reads the current row of a cursor selecting MESSAGE_COLUMNS.
     */
    private static MessageRow readMessage(@NonNull Cursor c) {
        // The index passed to each fromDb call must match the column's place in MESSAGE_COLUMNS; a
        // new column has to be appended in both places at the same position.
        return new MessageRow(
                Schema.Message.COL_MESSAGE_ID.fromDb(c, 0),
                Schema.Message.COL_SENDER_ID.fromDb(c, 1),
                Schema.Message.COL_RECEIVER_ID.fromDb(c, 2),
                SQLiteUtils.messageTypeFromDb(Schema.Message.COL_TYPE.fromDb(c, 3)),
                SQLiteUtils.messageStatusFromDb(Schema.Message.COL_STATUS.fromDb(c, 4)),
                Schema.Message.COL_TEXT.fromDb(c, 5),
                Schema.Message.COL_SEND_AT.fromDb(c, 6),
                Schema.Message.COL_QUESTION.fromDb(c, 7),
                Schema.Message.COL_ACTION.fromDb(c, 8),
                Schema.Message.COL_CHALLENGE.fromDb(c, 9),
                Schema.Message.COL_EXPIRATION_TIME.fromDb(c, 10));
    }

    /**
     * Holds one decoded message row, so each public method reads the cursor once and builds its
     * own result type from the same fields.
     */
    private static final class MessageRow {
        private final long mId;
        private final long mSenderId;
        private final long mReceiverId;
        private final MessageType mType;
        private final MessageStatus mStatus;
        private final String mText;
        /**
         * May be null; the sort in getMessages places such messages last.
         */
        private final Date mSendDate;
        private final com.galroren.core.sqlite.metadata.Question mQuestion;
        private final com.galroren.core.sqlite.metadata.Action mAction;
        private final com.galroren.core.sqlite.metadata.Challenge mChallenge;
        /**
         * Only getMessage passes this on; conversation items are built without it.
         */
        private final Date mExpirationDate;

        private MessageRow(long id, long senderId, long receiverId, MessageType type, MessageStatus status, String text, Date sendDate,
                           com.galroren.core.sqlite.metadata.Question question,
                           com.galroren.core.sqlite.metadata.Action action,
                           com.galroren.core.sqlite.metadata.Challenge challenge,
                           Date expirationDate) {
            mId = id;
            mSenderId = senderId;
            mReceiverId = receiverId;
            mType = type;
            mStatus = status;
            mText = text;
            mSendDate = sendDate;
            mQuestion = question;
            mAction = action;
            mChallenge = challenge;
            mExpirationDate = expirationDate;
        }
    }
}
