package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to parse event comment server response.
 */
public class CreateCommentResponse {
}
