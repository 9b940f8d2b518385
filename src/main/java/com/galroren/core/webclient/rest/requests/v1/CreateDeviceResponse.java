package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to parse new device Id from server.
 */
public class CreateDeviceResponse {
  /**
   * The server-assigned id of the new device. It stays 0 if never set.
   */
  public long id;
}
