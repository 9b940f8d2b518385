/*
 * Reports a device's identity and firmware in the nested Device, with battery level, resistance
 * and voltage as boxed values that can be null.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

/**
 * Response from the server with Device info.
 */
public class DeviceResponse {
  public Device device;
  public Integer batteryLevel;
  public Double resistance;
  public Double voltage;

  public static class Device {
    public long id;
    public String serialNumber;
    public String deviceType;
    public String firmwareVersion;
    public String bluetoothAddress;
    public Date modificationDateTime;
  }
}
