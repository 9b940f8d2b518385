/*
 * Holds a question with its id, type, status and a list of propositions that starts empty.
 */
package com.galroren.core.offline.messages;

import com.galroren.core.enums.QuestionStatus;
import com.galroren.core.enums.QuestionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a question.
 */
public class Question {


    private final long mId;
    private final QuestionType mType;
    private final QuestionStatus mStatus;
    private final List<QuestionProposition> mPropositions;

    public Question(long id, QuestionType type, QuestionStatus status) {
        mId = id;
        mType = type;
        mStatus = status;
        mPropositions = new ArrayList<>();
    }

    public long getId() {
        return mId;
    }

    public QuestionType getType() {
        return mType;
    }

    public QuestionStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns the internal list itself, so callers add propositions through it and any change
     * shows to every holder of this question.
     */
    public List<QuestionProposition> getPropositions() {
        return mPropositions;
    }
}
