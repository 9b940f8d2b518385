package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to parse response after change consumption update.
 */
public class ChangeConsumptionResponse {
}
