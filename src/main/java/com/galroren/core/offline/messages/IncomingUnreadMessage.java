/*
 * Holds one unread incoming message as an id, sender, type, text and send date, and renders it as
 * a one-line readable string.
 */
package com.galroren.core.offline.messages;

import com.galroren.core.enums.MessageType;
import com.galroren.core.offline.User;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Defines an unread message.
 */
public class IncomingUnreadMessage {
    private final long mId;
    private final User mSender;
    private final MessageType mType;
    private final String mText;
    private final Date mSendDate;

    public IncomingUnreadMessage(long id, User sender, MessageType type, String text, Date sendDate) {
        mId = id;
        mSender = sender;
        mType = type;
        mText = text;
        mSendDate = sendDate;
    }

    public long getId() {
        return mId;
    }

    public User getSender() {
        return mSender;
    }

    public MessageType getType() {
        return mType;
    }

    public String getText() {
        return mText;
    }

    public Date getSendDate() {
        return mSendDate;
    }

    @Override
    public String toString() {
        // Formats the send date in the JVM default locale's date-time style, so the date must not
        // be null. The sender is printed through its own toString, and a null text or type prints
        // as "null".
        return String.format("%s at %s: %s (type %s)", mSender, SimpleDateFormat.getDateTimeInstance().format(mSendDate), mText, mType);
    }
}
