/*
 * Immutable credential returned by the online sign-in and sign-up calls, holding a user id, the
 * token value, its expiry and a refresh token.
 */
package com.galroren.core;

import com.galroren.core.utils.Check;

import java.util.Date;

public class SessionToken {
	private final long mUserId;
	private final String mValue;
	private final Date mExpiresAt;
	private final String mRefreshToken;

	/**
	 * The three object arguments are null-checked; userId is a primitive, so any number, including
	 * zero or a negative one, is accepted.
	 */
	public SessionToken (final long userId, final String value, final Date expiresAt, final String refreshToken) {
		Check.Argument.isNotNull (value, "value");
		Check.Argument.isNotNull (expiresAt, "expiresAt");
		Check.Argument.isNotNull (refreshToken, "refreshToken");

		mUserId = userId;
		mValue = value;
		mExpiresAt = expiresAt;
		mRefreshToken = refreshToken;
	}

	public long getUserId () { return mUserId; }
	public String getValue () { return mValue; }
	public Date getExpiresAt () { return mExpiresAt; }
	public String getRefreshToken () { return mRefreshToken; }
}
