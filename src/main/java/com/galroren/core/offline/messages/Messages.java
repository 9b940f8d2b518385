package com.galroren.core.offline.messages;

import com.galroren.core.enums.MessageDirection;
import com.galroren.core.enums.MessageStatus;
import com.galroren.core.enums.MessageType;
import com.galroren.core.offline.User;
import com.galroren.core.utils.Check;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Defines messages between two users.
 */
public class Messages {

    private final User mCurrentUser;
    private final User mOtherUser;
    private final List<Item> mMessages;

    /**
     * Initializes a new instance of the Messages type.
     * @param currentUser The current user.
     * @param otherUser The other user.
     */
    public Messages(User currentUser, User otherUser) {
        mCurrentUser = currentUser;
        mOtherUser = otherUser;
        mMessages = new ArrayList<>();
    }

    /**
     * Initializes a new instance of the Messages type.
     * @param currentUser The current user.
     * @param otherUser The other user.
     * @param messages The messages.
     */
    public Messages(User currentUser, User otherUser, List<Item> messages) {
        // A null list is rejected up front. The list is then copied, so later changes to the
        // caller's list do not affect this conversation.
        Check.Argument.isNotNull(messages, "messages");
        mCurrentUser = currentUser;
        mOtherUser = otherUser;
        mMessages = new ArrayList<>(messages);
    }

    /**
     * Gets current user.
     *
     * @return The current user.
     */
    public User getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Gets other user.
     *
     * @return The other user.
     */
    public User getOtherUser() {
        return mOtherUser;
    }

    /**
     * Gets all the messages between two users.
     *
     * @return The messages.
     */
    public List<Item> getMessages() {
        // Read-only view of the internal list. The Item objects themselves are shared, not copied.
        return Collections.unmodifiableList(mMessages);
    }

    /**
     * Gets number of unread messages.
     *
     * @return The number of unread messages.
     */
    public int getNrOfUnreadMessages() {
        // Only incoming messages still PENDING count as unread. Outgoing pending messages and
        // incoming ones in any other status are skipped.
        int nrOfUnreadMessages = 0;
        for (Item item : mMessages) {
            if (item.getDirection() == MessageDirection.INCOMING && item.getStatus() == MessageStatus.PENDING) {
                ++nrOfUnreadMessages;
            }
        }
        return nrOfUnreadMessages;
    }

    /**
     * Gets the ids of unread messages.
     *
     * @return The array of unread message ids.
     */
    public long[] getUnreadMessageIds() {
        // The array is sized by a first counting pass. This loop must use exactly the same
        // condition as getNrOfUnreadMessages. Otherwise idx overruns the array, or trailing slots
        // stay 0. Example: three incoming pending items give an array of length 3 filled in list
        // order.
        long[] result = new long[this.getNrOfUnreadMessages()];

        int idx = 0;
        for (Item item : mMessages) {
            if (item.getDirection() == MessageDirection.INCOMING && item.getStatus() == MessageStatus.PENDING) {
                result[idx++] = item.getId();
            }
        }

        return result;
    }

    /**
     * Defines a message.
     */
    public static class Item {

        private final long mId;
        private final MessageDirection mDirection;
        private final MessageType mType;
        private final MessageStatus mStatus;
        private final String mText;
        private final Date mSendDate;
        private final Question mQuestion;
        private final Action mAction;
        private final Challenge mChallenge;

        /**
         * Initializes a new instance of the Item type.
         * @param id The id.
         * @param direction The direction.
         * @param type The type.
         * @param status The status.
         * @param text The text.
         * @param sendDate The send date.
         * @param question The question.
         * @param action The action.
         * @param challenge The challenge.
         */
        public Item(long id, MessageDirection direction, MessageType type, MessageStatus status, String text, Date sendDate, Question question, Action action, Challenge challenge) {
            mId = id;
            mDirection = direction;
            mType = type;
            mStatus = status;
            mText = text;
            mSendDate = sendDate;
            mQuestion = question;
            mAction = action;
            mChallenge = challenge;
        }

        /**
         * Gets id.
         *
         * @return the id.
         */
        public long getId() {
            return mId;
        }

        /**
         * Gets direction.
         *
         * @return the direction.
         */
        public MessageDirection getDirection() {
            return mDirection;
        }

        /**
         * Gets type.
         *
         * @return the type.
         */
        public MessageType getType() {
            return mType;
        }

        /**
         * Gets status.
         *
         * @return the status.
         */
        public MessageStatus getStatus() {
            return mStatus;
        }

        /**
         * Gets text.
         *
         * @return the text.
         */
        public String getText() {
            return mText;
        }

        /**
         * Gets send date.
         *
         * @return the send date.
         */
        public Date getSendDate() {
            return mSendDate;
        }

        /**
         * Gets question.
         *
         * @return the question.
         */
        public Question getQuestion() {
            return mQuestion;
        }

        /**
         * Gets action.
         *
         * @return the action.
         */
        public Action getAction() {
            return mAction;
        }

        /**
         * Gets challenge.
         *
         * @return the challenge.
         */
        public Challenge getChallenge() {
            return mChallenge;
        }

        /**
         * Items are equal when their ids match. Direction, status, text and other fields are
         * ignored. Null or any non-Item gives false.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Item)) {
                return false;
            }
            return mId == ((Item) o).getId();
        }

        @Override
        public String toString() {
            // Switching on a null direction throws a NullPointerException. Any direction besides
            // INCOMING and OUTGOING prints "??". The send date must also be non-null for
            // formatting.
            switch (mDirection) {
                case INCOMING:
                    return String.format("%s <- %s (type %s, status %s)", SimpleDateFormat.getDateTimeInstance().format(mSendDate), mText, mType, mStatus);
                case OUTGOING:
                    return String.format("%s -> %s (type %s, status %s)", SimpleDateFormat.getDateTimeInstance().format(mSendDate), mText, mType, mStatus);
                default:
                    return String.format("%s ?? %s (type %s, status %s)", SimpleDateFormat.getDateTimeInstance().format(mSendDate), mText, mType, mStatus);
            }
        }
    }
}
