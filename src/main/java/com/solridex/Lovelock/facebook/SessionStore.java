/*
 * Reads a saved Facebook access token and its expiry back from the app's private preferences file.
 */
package com.solridex.lovelock.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/** The Facebook session kept in the app's preferences. */
public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	/** Puts the kept token and expiry back on the session; true when it is then valid. */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// A missing token is restored as null and a missing expiry as 0; whether that counts as
		// valid is up to isSessionValid.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}
}
