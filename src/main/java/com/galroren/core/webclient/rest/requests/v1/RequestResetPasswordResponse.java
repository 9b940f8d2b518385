package com.galroren.core.webclient.rest.requests.v1;

/**
 * The result of requesting password reset.
 */
public class RequestResetPasswordResponse {
}
