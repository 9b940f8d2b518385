package com.galroren.core.webclient.rest.requests.v1;

/**
 * Result of updating device info request
 */
public class UpdateDeviceInfoResponse {
}
