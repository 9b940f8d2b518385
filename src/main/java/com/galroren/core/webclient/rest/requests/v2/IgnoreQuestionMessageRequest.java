/*
 * Records when a question message was ignored. The constructor rejects a null time through Check
 * and captures the device's default time zone ID at construction.
 */
package com.galroren.core.webclient.rest.requests.v2;

import com.galroren.core.utils.Check;

import java.util.Date;
import java.util.TimeZone;

public class IgnoreQuestionMessageRequest {

    public Date ignoredTime;
    public String ignoredTimezone;

    public IgnoreQuestionMessageRequest(Date ignoredTime) {
        Check.Argument.isNotNull(ignoredTime, "ignoredTime");

        this.ignoredTime = ignoredTime;
        this.ignoredTimezone = TimeZone.getDefault().getID();
    }
}
