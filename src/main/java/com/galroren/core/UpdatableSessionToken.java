/*
 * Mutable holder whose current SessionToken can be replaced in place;
 * SessionService.getSessionToken reads it through getCurrent.
 */
package com.galroren.core;

import android.support.annotation.NonNull;

import com.galroren.core.utils.Check;

public class UpdatableSessionToken {
	private SessionToken mCurrent;

	public UpdatableSessionToken (@NonNull final SessionToken token) {
		Check.Argument.isNotNull (token, "token");

		mCurrent = token;
	}

	public SessionToken getCurrent () { return mCurrent; }

	/**
	 * Null is rejected here and in the constructor, so getCurrent never returns null.
	 */
	public void updateToken (final SessionToken token) {
		Check.Argument.isNotNull (token, "token");

		mCurrent = token;
	}
}
