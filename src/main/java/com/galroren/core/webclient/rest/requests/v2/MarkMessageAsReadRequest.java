/*
 * Records when a message was read. The constructor rejects a null time through Check and captures
 * the device's default time zone ID at construction.
 */
package com.galroren.core.webclient.rest.requests.v2;

import com.galroren.core.utils.Check;

import java.util.Date;
import java.util.TimeZone;

public class MarkMessageAsReadRequest {

    public Date readTime;
    public String readTimezone;

    public MarkMessageAsReadRequest(Date readTime) {
        Check.Argument.isNotNull(readTime, "readTime");

        this.readTime = readTime;
        this.readTimezone = TimeZone.getDefault().getID();
    }
}
