package com.galroren.core.offline.messages;

import com.galroren.core.enums.MessageType;

/**
 * Provides offline access to messages relating to this user
 */
public interface IProvideOfflineMessages {
    /**
     * Returns incoming unread messages
     * @param filter Message types to return
     * @return The messages
     */
    IncomingUnreadMessages getIncomingUnreadMessages(MessageType... filter);

    /**
     * Returns a message by id
     * @param messageId Id of message to get
     * @return The message
     */
    Message getMessage(long messageId);

    /**
     * Returns messages exchanged with another user
     * @param dateTimeStart Start date for message query
     * @return The messages
     */
    Messages getMessages(long dateTimeStart);

    /**
     * Returns incoming unread messages from coach
     * @return The messages
     */
    IncomingUnreadMessages getIncomingUnreadMessagesFromCoach();
}
