/*
 * Question record with an id, a type and a status, plus two lists, propositions and answer ids,
 * that start empty and are filled by callers.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.QuestionStatus;
import com.galroren.core.enums.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class OnlineQuestion {

    private final long mId;
    private final QuestionType mType;
    private final QuestionStatus mStatus;
    private final List<OnlineQuestionProposition> mPropositions;
    private final List<Long> mAnswers;

    public OnlineQuestion(long id, QuestionType type, QuestionStatus status) {
        mId = id;
        mType = type;
        mStatus = status;
        // Both lists are created here rather than passed in, and the getters return these same
        // mutable lists. Callers add propositions and answer ids straight into them, and every
        // holder of this object sees those changes.
        mPropositions = new ArrayList<>();
        mAnswers = new ArrayList<>();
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

    public List<OnlineQuestionProposition> getPropositions() {
        return mPropositions;
    }

    public List<Long> getAnswers() {
        return mAnswers;
    }
}
