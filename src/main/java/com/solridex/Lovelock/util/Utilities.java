/*
 * Shows the app's one-button alert, starts activities, and turns a picture Uri into JPEG bytes
 * small enough to upload. scaleImage copies the whole stream into memory, decodes it through
 * Util.makeBitmap under UPLOAD_PIXELS, then reuses the same buffer for the compressed result.
 */
package com.solridex.lovelock.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solridex.Lovelock.MenuHelper;
import com.solridex.Lovelock.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utilities {
	/** Largest picture handed to an upload, in pixels. */
	static final int UPLOAD_PIXELS = 1024 * 1024;

	public static void showAlert(Activity activity, String message) {
		showAlert(activity, message, false);
	}

	/** As showAlert, but OK also closes the activity. */
	public static void showAlertWithFinish(Activity activity, String message) {
		showAlert(activity, message, true);
	}

	private static void showAlert(final Activity activity, String message, final boolean finish) {
		new AlertDialog.Builder(activity).setTitle("Love Lock")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						// finish is true only when the alert came from showAlertWithFinish.
						if (finish)
							activity.finish();
					}
				}).setMessage(message).create().show();
	}

	public static void showActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/** The picture at uri, scaled down to UPLOAD_PIXELS at most, as JPEG bytes. */
	public static byte[] scaleImage(Context context, Uri uri, String path) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			byte[] buffer = new byte[8192];
			// read returns −1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;)
				bos.write(buffer, 0, n);
		} finally {
			MenuHelper.closeSilently(in);
		}
		Bitmap bitmap = Util.makeBitmap(bos.toByteArray(), UPLOAD_PIXELS);
		// path is used only in this message; the bytes come from uri.
		if (bitmap == null)
			throw new IOException("No picture at " + path);
		// Resetting empties the buffer so it can hold the JPEG at quality 90 instead of the raw
		// bytes.
		bos.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		bitmap.recycle();
		return bos.toByteArray();
	}
}
