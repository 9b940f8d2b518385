/*
 * Immutable choice offered by an OnlineQuestion, holding its id, the shown text and a reply text,
 * all stored as given without checks.
 */
package com.galroren.core.sync.online;

public class OnlineQuestionProposition {

    private final long mId;
    private final String mText;
    private final String mReplyText;

    public OnlineQuestionProposition(long id, String text, String replyText) {
        mId = id;
        mText = text;
        mReplyText = replyText;
    }

    public long getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public String getReplyText() {
        return mReplyText;
    }
}
