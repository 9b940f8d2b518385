/*
 * Holds one proposition of a question: its id, its text, a reply text and an answered flag, all
 * fixed at construction.
 */
package com.galroren.core.offline.messages;

public class QuestionProposition {
    private final long mId;
    private final String mText;
    private final String mReplyText;
    private final boolean mAnswered;

    public QuestionProposition(long id, String text, String replyText, boolean answered) {
        mId = id;
        mText = text;
        mReplyText = replyText;
        mAnswered = answered;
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

    /**
     * Reports the flag as it was set at construction, since nothing here changes it later.
     */
    public boolean getAnswered() {
        return mAnswered;
    }
}
