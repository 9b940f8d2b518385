/*
 * Write operations for messages: alerts and text messages to a related id, answers to or skips of
 * message questions and actions, and read marks.
 */
package com.galroren.core.offline.update;

import android.support.annotation.NonNull;

public interface ICanUpdateOfflineMessages {

    boolean sendAlert(long relatedId);

    void sendTextMessage(long relatedId, @NonNull String textMessage);

    void answerMessageQuestion(long messageId, long questionId, long... answerIds);

    void ignoreMessageQuestion(long messageId, long questionId);

    void actionMessageAction(long messageId, long actionId);

    void ignoreMessageAction(long messageId, long actionId);

    void markMessagesAsRead(long... messageId);
}
