/*
 * Static entry points for the user session: each sign-in or sign-up path validates its arguments,
 * logs the attempt, signs out any current session, gets a SessionToken from the online access
 * provider and hands it to SyncManager. Signed-in state and the current token are read from the
 * offline profile. signOut only checks that someone is signed in before delegating to
 * SyncManager.syncSignOut. resetPassword requires a signed-out user and goes straight to the
 * online provider.
 */
package com.galroren.core;

import com.galroren.core.diagnostics.LogFabric;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.exceptions.UnknownEmailException;
import com.galroren.core.offline.profile.IProvideOfflineProfile;
import com.galroren.core.online.IProvideOnlineAccess;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.Check;

public final class SessionService {
	private SessionService () {}

	public static SessionToken getSessionToken () {
		// The profile may hold no token at all; that case returns null rather than throwing.
		final UpdatableSessionToken updatableSessionToken = Registry.iProvideOfflineProfile ().get ().getSessionToken ();
		return updatableSessionToken == null ? null : updatableSessionToken.getCurrent ();
	}

	public static boolean isSignedIn () {
		return Registry.iProvideOfflineProfile ().get ().isSignedIn ();
	}

	public static void signIn (final String email, final String password) throws Exception {
		Check.Argument.isNotNull (email, "email");
		Check.Argument.isNotNull (password, "password");

		LogFabric.logFabric ("Signing in - Email");

		// ensureSignedOut throws only when someone is signed in, so the catch turns an existing
		// session into a sign-out before the new credentials are sent; by the time the online call
		// runs, signOut has already completed, even if that call then fails.
		try {
			ensureSignedOut ();
		}
		catch (final IllegalStateException e) {
			signOut ();
		}

		final SessionToken token = Registry.iProvideOnlineAccess ().get ()
				.signIn (email, password);

		SyncManager.syncSignIn (token);
	}

	public static void signInWithFacebook (final String facebookToken) throws Exception {
		Check.Argument.isNotNull (facebookToken, "facebookToken");

		LogFabric.logFabric ("Signing in - Facebook");

		try {
			ensureSignedOut ();
		}
		catch (final IllegalStateException e) {
			signOut ();
		}

		final SessionToken token = Registry.iProvideOnlineAccess ().get ()
				.signInWithFacebook (facebookToken);

		SyncManager.syncSignIn (token);
	}

	public static void signOut () throws Exception {
		LogFabric.logFabric ("Signing out");

		// Signing out while already signed out throws IllegalStateException here, before
		// SyncManager is touched; the sign-in and sign-up paths only reach this after isSignedIn
		// returned true.
		ensureSignedIn ();

		SyncManager.syncSignOut ();
	}

	public static void signUp (final String email, final String password) throws Exception {
		Check.Argument.isNotNull (email, "email");
		Check.Argument.isNotNull (password, "password");

		LogFabric.logFabric ("Signing up - Email");

		try {
			ensureSignedOut ();
		}
		catch (final IllegalStateException e) {
			signOut ();
		}

		final SessionToken token = Registry.iProvideOnlineAccess ().get ()
				.signUp (email, password);

		SyncManager.syncSignUp (token);
	}

	public static void signUpWithFacebook (final String facebookToken) throws Exception {
		Check.Argument.isNotNull (facebookToken, "facebookToken");

		LogFabric.logFabric ("Signing up - Facebook");

		try {
			ensureSignedOut ();
		}
		catch (final IllegalStateException e) {
			signOut ();
		}

		final SessionToken token = Registry.iProvideOnlineAccess ().get ()
				.signUpWithFacebook (facebookToken);

		SyncManager.syncSignUp (token);
	}

	public static void resetPassword (final String email) throws UnknownEmailException, NoInternetConnectionException {
		Check.Argument.isNotNull (email, "email");

		LogFabric.logFabric ("Resetting Password");

		ensureSignedOut ();

		Registry.iProvideOnlineAccess ().get ().resetPassword (email);
	}

	public static void ensureSignedOut () {
		if (isSignedIn ())
			throw new IllegalStateException ("User signed in.");
	}

	public static void ensureSignedIn () {
		if (!isSignedIn ())
			throw new IllegalStateException ("User signed out.");
	}
}
