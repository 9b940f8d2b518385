/*
 * Immutable message record between a sender and a receiver user id, carrying a type, a status,
 * text, send and expiration dates, and three optional payloads: a question, an action and a
 * challenge. All fields are final, set once by the constructor and returned unchanged by the
 * getters. Nothing in this class ties the payloads to the type, so a reader should branch on
 * getType() before relying on any one payload being present.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.MessageStatus;
import com.galroren.core.enums.MessageType;

import java.util.Date;

public class OnlineMessage {

    private final long mId;
    private final long mSenderId;
    private final long mReceiverId;
    private final MessageType mType;
    private final MessageStatus mStatus;
    private final String mText;
    private final Date mSendDate;
    private final Date mExpirationTime;
    private final OnlineQuestion mQuestion;
    private final OnlineAction mAction;
    private final OnlineChallenge mChallenge;

    /**
     * Takes values in field order with no null or range checks; question, action and challenge can
     * each be passed as null.
     */
    public OnlineMessage(long id, long senderId, long receiverId, MessageType type, MessageStatus status, String text,
                         Date sendDate, Date expirationTime, OnlineQuestion question, OnlineAction action, OnlineChallenge challenge) {
        mId = id;
        mSenderId = senderId;
        mReceiverId = receiverId;
        mType = type;
        mStatus = status;
        mText = text;
        mSendDate = sendDate;
        mExpirationTime = expirationTime;
        mQuestion = question;
        mAction = action;
        mChallenge = challenge;
    }

    public long getId() {
        return mId;
    }

    public long getSenderId() {
        return mSenderId;
    }

    public long getReceiverId() {
        return mReceiverId;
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

    public Date getExpirationTime() {
        return mExpirationTime;
    }

    public OnlineQuestion getQuestion() {
        return mQuestion;
    }

    public OnlineAction getAction() {
        return mAction;
    }

    public OnlineChallenge getChallenge() {
        return mChallenge;
    }
}
