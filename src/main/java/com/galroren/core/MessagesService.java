/*
 * Static entry points for messages. Each call fetches the offline messages provider from Registry
 * and forwards the request unchanged.
 */
package com.galroren.core;

import com.galroren.core.enums.MessageType;
import com.galroren.core.offline.messages.IProvideOfflineMessages;
import com.galroren.core.offline.messages.IncomingUnreadMessages;
import com.galroren.core.offline.messages.Message;

public final class MessagesService {

    private MessagesService() {
    }

    public static Message getMessage(long messageId) {
        return Registry.iProvideOfflineMessages().get().getMessage(messageId);
    }

    /**
     * The varargs arrive as an array, which is empty when no type is given; how an empty array is
     * treated is up to the provider.
     */
    public static IncomingUnreadMessages getIncomingUnreadMessages(MessageType... messageTypes) {
        return Registry.iProvideOfflineMessages().get().getIncomingUnreadMessages(messageTypes);
    }

    public static IncomingUnreadMessages getIncomingUnreadMessagesFromCoach() {
        return Registry.iProvideOfflineMessages().get().getIncomingUnreadMessagesFromCoach();
    }

}
