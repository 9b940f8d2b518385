/*
 * Wraps a list of unread incoming messages and reports on who sent them, comparing senders by id
 * rather than by object identity.
 */
package com.galroren.core.offline.messages;

import com.galroren.core.offline.User;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Defines incoming messages.
 */
public class IncomingUnreadMessages {
    private final List<IncomingUnreadMessage> mMessages;

    public IncomingUnreadMessages(List<IncomingUnreadMessage> messages) {
        mMessages = messages;
    }

    /**
     * Keeps the first sender seen and returns true at the first message whose sender id differs,
     * while an empty or single-sender list gives false. For example, sender ids 4, 4, 7 return
     * true on the third message.
     */
    public boolean hasMultipleSenders() {
        User sender = null;
        for (IncomingUnreadMessage message : mMessages) {
            if (sender == null) {
                sender = message.getSender();
            } else if (sender.getId() != message.getSender().getId()) {
                return true;
            }
        }
        return false;
    }

    public Set<User> getSenders() {
        Set<User> senders = new HashSet<>();
        Set<Long> sendersId = new HashSet<>();
        for (IncomingUnreadMessage message : mMessages) {
            // The id set keeps only the first User object per id, so two distinct User objects
            // sharing one id yield a single entry.
            if (!sendersId.contains(message.getSender().getId())) {
                senders.add(message.getSender());
            }
            sendersId.add(message.getSender().getId());
        }
        return senders;
    }

    public int getNumberOfMessages() {
        return mMessages.size();
    }

    public List<IncomingUnreadMessage> getMessages() {
        return mMessages;
    }
}
