/*
 * Stand-in for the Facebook SDK's request runner and the Graph server (stubs/): no server can be
 * reached here, so each request is answered on a thread of its own as Graph would answer it.
 */
package com.solridex.lovelock.facebook;

import android.os.Bundle;

import org.json.JSONObject;

import java.io.IOException;
import java.util.zip.CRC32;

public class AsyncFacebookRunner {
	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener, final Object state) throws IOException {
		new Thread() {
			public void run() {
				// Every outcome, errors included, comes back through onComplete as JSON text; the
				// SDK reports network failures through further listener callbacks.
				listener.onComplete(answer(graphPath, params, httpMethod), state);
			}
		}.start();
	}

	/** A photo posted to me/photos on a valid session gets an id computed from its bytes. */
	String answer(String graphPath, Bundle params, String httpMethod) {
		if (!"POST".equals(httpMethod) || !"me/photos".equals(graphPath))
			return error("Unsupported request: " + httpMethod + " " + graphPath);
		if (!fb.isSessionValid())
			return error("An active access token must be used to query information.");
		byte[] photo = params.getByteArray("photo");
		if (photo == null || photo.length == 0)
			return error("(#324) Requires upload file");
		CRC32 crc = new CRC32();
		crc.update(photo);
		return "{\"id\":\"" + crc.getValue() + "\"}";
	}

	private static String error(String message) {
		return "{\"error\":{\"message\":" + JSONObject.quote(message) + "}}";
	}

	public interface RequestListener {
		void onComplete(String response, Object state);
	}
}
