package com.galroren.core.exceptions;

import android.content.Context;

import com.galroren.core.R;

/**
 * The question of a message has already been answered (or ignored), so another answer is refused.
 * Its message, from the string resource exception_question_already_answered, is the one the user
 * sees. Not reported, as it tells of an expected condition.
 */
public class QuestionAlreadyAnsweredException extends Exception implements IShouldNotBeReported {

    public QuestionAlreadyAnsweredException(Context context) {
        super(context.getString(R.string.exception_question_already_answered));
    }
}
