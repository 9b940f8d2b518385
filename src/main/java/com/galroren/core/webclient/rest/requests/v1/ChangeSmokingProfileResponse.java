package com.galroren.core.webclient.rest.requests.v1;

/**
 * Response when updating smoking profile.
 */
public class ChangeSmokingProfileResponse {
}
