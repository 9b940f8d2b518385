/*
 * Records an alert's send time together with the default time zone ID. Unlike the ignore and read
 * requests, it makes no null check on the time.
 */
package com.galroren.core.webclient.rest.requests.v2;

import java.util.Date;
import java.util.TimeZone;

public class SendAlertMessageRequest {

    public Date sendTime;
    public String sendTimezone;

    public SendAlertMessageRequest(Date sendTime) {
        this.sendTime = sendTime;
        this.sendTimezone = TimeZone.getDefault().getID();
    }
}
