/*
 * Holds a text message body and its send time, and stamps the default time zone ID when
 * constructed. Neither argument is checked for null.
 */
package com.galroren.core.webclient.rest.requests.v2;

import java.util.Date;
import java.util.TimeZone;

public class SendTextMessageRequest {

    public String text;
    public Date sendTime;
    public String sendTimezone;

    public SendTextMessageRequest(String text, Date sendTime) {
        this.text = text;
        this.sendTime = sendTime;
        this.sendTimezone = TimeZone.getDefault().getID();
    }
}
