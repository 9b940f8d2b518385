/*
 * Records an answer to a question message: the time it was answered, the default time zone ID and
 * the chosen proposition values. Only the time is checked for null.
 */
package com.galroren.core.webclient.rest.requests.v2;

import com.galroren.core.utils.Check;

import java.util.Date;
import java.util.TimeZone;

public class AnswerQuestionMessageRequest {

    public Date answeredTime;
    public String answeredTimezone;
    public long[] propositionValues;

    public AnswerQuestionMessageRequest(Date answeredTime, long[] propositionValues) {
        Check.Argument.isNotNull(answeredTime, "answeredTime");

        this.answeredTime = answeredTime;
        this.answeredTimezone = TimeZone.getDefault().getID();
        // The array reference is stored as given, with no null or length check, so later changes
        // to the caller's array show up here.
        this.propositionValues = propositionValues;
    }
}
