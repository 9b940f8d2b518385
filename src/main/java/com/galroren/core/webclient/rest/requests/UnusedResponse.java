package com.galroren.core.webclient.rest.requests;

/**
 * Used when there is no response data from server.
 */
public class UnusedResponse {
}
