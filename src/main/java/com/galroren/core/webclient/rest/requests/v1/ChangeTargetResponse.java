package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to parse response of changing target.
 */
public class ChangeTargetResponse {
}
