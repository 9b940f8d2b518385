/*
 * Implements the account-access operations of IProvideOnlineAccess over the REST service returned
 * by RestClient.getApiService(). Each sign-up or sign-in method makes two calls in a fixed order.
 * The first is a sign-up or authentication request, which returns access and refresh tokens and an
 * expiration date. The second is getUserMe with the fresh access token, which supplies the user
 * ID. All four values go into a SessionToken. The class keeps no state, and resetPassword makes a
 * single request.
 */
package com.galroren.core.webclient;

import com.galroren.core.SessionToken;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.exceptions.UnknownEmailException;
import com.galroren.core.online.IProvideOnlineAccess;
import com.galroren.core.utils.Check;
import com.galroren.core.webclient.rest.RestClient;
import com.galroren.core.webclient.rest.requests.v1.AuthFacebookRequest;
import com.galroren.core.webclient.rest.requests.v1.AuthRequest;
import com.galroren.core.webclient.rest.requests.v1.AuthResponse;
import com.galroren.core.webclient.rest.requests.v1.SignUpRequest;
import com.galroren.core.webclient.rest.requests.v1.SignUpResponse;

/**
 * WebClient interface to support online access of the user's account
 */
public class WebClientOnlineAccess
    implements IProvideOnlineAccess
{

    /**
     * The user ID is not in the sign-up response, so the second call needs the access token from
     * the first. If either call throws, no SessionToken is built.
     */
    @Override
    public SessionToken signUp(String email, String password)
            throws Exception {
        Check.Argument.isNotNull(email, "email");
        Check.Argument.isNotNull(password, "password");

        // get refresh, access tokens and expiration date
        SignUpResponse signUpResponse =
                RestClient.getApiService().signUp(new SignUpRequest(email, password));

        // get user id
        return new SessionToken(RestClient.getApiService().getUserMe(signUpResponse.access_token, null).userID,
                signUpResponse.access_token, signUpResponse.expirationDate, signUpResponse.refresh_token);
    }

    /**
     * This sends the same authenticateWithFacebook request as signInWithFacebook, so signing up
     * and signing in with a Facebook token build the session the same way.
     */
    @Override
    public SessionToken signUpWithFacebook(String facebookToken)
            throws Exception {
        Check.Argument.isNotNull(facebookToken, "facebookToken");

        // get refresh, access tokens and expiration date
        AuthResponse authResponse =
                RestClient.getApiService().authenticateWithFacebook(new AuthFacebookRequest(facebookToken));

        // get user id
        return new SessionToken(RestClient.getApiService().getUserMe(authResponse.access_token, null).userID,
                authResponse.access_token, authResponse.expirationDate, authResponse.refresh_token);
    }

    /**
     * Email and password go to authenticate rather than signUp; the token assembly afterwards
     * matches signUp.
     */
    @Override
    public SessionToken signIn(String email, String password) throws Exception {
        Check.Argument.isNotNull(email, "email");
        Check.Argument.isNotNull(password, "password");

        // get refresh, access tokens and expiration date
        AuthResponse signUpResponse =
                RestClient.getApiService().authenticate(new AuthRequest(email, password));

        // get user id
        return new SessionToken(RestClient.getApiService().getUserMe(signUpResponse.access_token, null).userID,
                signUpResponse.access_token, signUpResponse.expirationDate, signUpResponse.refresh_token);
    }

    @Override
    public SessionToken signInWithFacebook(String facebookToken) throws Exception {
        Check.Argument.isNotNull(facebookToken, "facebookToken");

        // get refresh, access tokens and expiration date
        AuthResponse authResponse =
                RestClient.getApiService().authenticateWithFacebook(new AuthFacebookRequest(facebookToken));

        // get user id
        return new SessionToken(RestClient.getApiService().getUserMe(authResponse.access_token, null).userID,
                authResponse.access_token, authResponse.expirationDate, authResponse.refresh_token);
    }

    /**
     * No session is created here. On success the caller gets nothing back, and the declared
     * checked outcomes are UnknownEmailException and NoInternetConnectionException.
     */
    @Override
    public void resetPassword(String email)
            throws UnknownEmailException, NoInternetConnectionException {
        Check.Argument.isNotNull(email, "email");

        RestClient.getApiService().requestResetPassword(email);
    }
}
