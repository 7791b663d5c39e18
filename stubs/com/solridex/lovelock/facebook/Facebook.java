/*
 * Stand-in for the Facebook SDK's session (stubs/): no Facebook login can be reached here, so
 * authorize signs in at once with a token made for this app id.
 */
package com.solridex.lovelock.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	static final long EXPIRES_IN_SECONDS = 3600;
	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId, String unused1, String unused2) {
		mAppId = appId;
	}

	/** A token is there and its expiry, 0 for none, has not passed. */
	public boolean isSessionValid() {
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/**
	 * Ignores activity and permissions and calls onComplete before returning; the SDK's authorize
	 * opens a login dialog and reports the result later.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		setAccessToken(mAppId + "|" + UUID.randomUUID());
		setAccessExpires(System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000);
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
		listener.onComplete(values);
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
