/*
 * Holds one message between two users with its direction, type, status, text and send date, plus
 * question, action and challenge payloads and an expiration date. Every value is fixed at
 * construction and returned unchanged by the getters, and toString renders a one-line summary.
 */
package com.galroren.core.offline.messages;

import com.galroren.core.enums.MessageDirection;
import com.galroren.core.enums.MessageStatus;
import com.galroren.core.enums.MessageType;
import com.galroren.core.offline.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Message {
    private final long mId;
    private final User mSender;
    private final User mReceiver;
    private final MessageDirection mDirection;
    private final MessageType mType;
    private final MessageStatus mStatus;
    private final String mText;
    private final Date mSendDate;
    private final Question mQuestion;
    private final Action mAction;
    private final Challenge mChallenge;
    private final Date mExpirationDate;

    /**
     * Takes twelve values in field order and checks none of them, so any payload or date may
     * arrive as null and is kept as given.
     */
    public Message(long id, User sender, User receiver, MessageDirection direction, MessageType type, MessageStatus status, String text, Date sendDate, Question question, Action action, Challenge challenge, Date expirationDate) {
        mId = id;
        mSender = sender;
        mReceiver = receiver;
        mDirection = direction;
        mType = type;
        mStatus = status;
        mText = text;
        mSendDate = sendDate;
        mQuestion = question;
        mAction = action;
        mChallenge = challenge;
        mExpirationDate = expirationDate;
    }

    public long getId() {
        return mId;
    }

    public User getSender() {
        return mSender;
    }

    public User getReceiver() {
        return mReceiver;
    }

    public MessageDirection getDirection() {
        return mDirection;
    }

    public MessageType getType() {
        return mType;
    }

    public MessageStatus getStatus() {
        return mStatus;
    }

    public String getText() {
        return mText;
    }

    public Date getSendDate() {
        return mSendDate;
    }

    public Question getQuestion() {
        return mQuestion;
    }

    public Action getAction() {
        return mAction;
    }

    public Challenge getChallenge() {
        return mChallenge;
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }

    @Override
    public String toString() {
        // Formats the send date in the default locale's date-time style, so the send date must not
        // be null. Sender and receiver print through their own toString, while the payloads and
        // the expiration date are left out.
        return String.format("%s -> %s at %s: %s (type %s, status %s)",
                mSender, mReceiver, SimpleDateFormat.getDateTimeInstance().format(mSendDate), mText, mType, mStatus);
    }
}
