/*
 * Contract for account calls to the online service: sign-in and sign-up by email and password or
 * by a social-login token, each returning a SessionToken, plus a password reset that declares
 * unknown-email and no-connection failures.
 */
package com.galroren.core.online;

import com.galroren.core.SessionToken;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.exceptions.UnknownEmailException;

public interface IProvideOnlineAccess {
    SessionToken signIn(String email, String password) throws Exception;
    SessionToken signUp(String email, String password) throws Exception;
    SessionToken signInWithFacebook(String facebookToken) throws Exception;
    SessionToken signUpWithFacebook(String facebookToken) throws Exception;
    void resetPassword(String email) throws UnknownEmailException, NoInternetConnectionException;
}
