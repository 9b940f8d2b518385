/*
 * Records when an action message was actioned. The constructor rejects a null time through Check
 * and stores the default time zone ID as it is at construction, not when the request is sent.
 */
package com.galroren.core.webclient.rest.requests.v2;

import com.galroren.core.utils.Check;

import java.util.Date;
import java.util.TimeZone;

public class ActionActionMessageRequest {

    public Date actionedTime;
    public String actionedTimezone;

    public ActionActionMessageRequest(Date actionedTime) {
        Check.Argument.isNotNull(actionedTime, "actionedTime");

        this.actionedTime = actionedTime;
        this.actionedTimezone = TimeZone.getDefault().getID();
    }
}
