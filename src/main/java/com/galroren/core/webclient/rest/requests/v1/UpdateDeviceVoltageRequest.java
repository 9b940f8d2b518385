/*
 * Request body for a device voltage update: it carries the device ID, the voltage reading and the
 * modification date, and the constructor adds the device's default time zone ID.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;
import java.util.TimeZone;

public class UpdateDeviceVoltageRequest {

    long deviceId;
    double voltage;
    Date modificationDate;
    String modificationTimezone;

    public UpdateDeviceVoltageRequest(long deviceId, double voltage, Date modificationDate) {
        this.deviceId = deviceId;
        this.voltage = voltage;
        this.modificationDate = modificationDate;
        this.modificationTimezone = TimeZone.getDefault().getID();
    }
}
