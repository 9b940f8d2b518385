package com.galroren.core.webclient.rest.requests.v1;

/**
 * Response for changing liquid strength point op server.
 */
public class ChangeLiquidStrengthResponse {
}
