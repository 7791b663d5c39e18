/*
 * Captures a view into a bitmap in the background and saves it as full-quality PNG to the
 * app-private file "screenshot_share" for sharing. It then dismisses the progress dialog and sends
 * the Handler one message holding "from" and "file_path" (the files directory). Unlike the plain
 * screenshot task, onPostExecute does not recycle the bitmap, so it stays referenced in the task's
 * ImageManager.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetShareImageScreenShot extends AsyncTask<String, Integer, Long> {
	Activity thisActivity;
	ProgressDialog loading;
	Message msg;
	String file_path;
	String DATA_PATH = "/data/data/com.rgamma.Lovelock/files/";
	View view;
	Handler mHandler;
	String existing_image_name;
	ImageManager imageManager;

	public GetShareImageScreenShot(Activity thisActivity, Handler handler,
			String existing_image_name, View view) {
		this.thisActivity = thisActivity;
		this.existing_image_name = existing_image_name;
		this.view = view;
		this.mHandler = handler;
		msg = new Message();
		imageManager = new ImageManager();
	}

	@Override
	protected void onPreExecute() {
		loading = ProgressDialog.show(thisActivity, null, "Please wait...");

	}

	@Override
	protected Long doInBackground(final String... selections) {

		// A null capture, from a zero-size view or a drawing error, makes compress throw; the
		// generic catch then deletes the file.
		Bitmap screenshot = imageManager.captureScreen(view);

		// This is the files directory; the file name "screenshot_share" is fixed.
		file_path = thisActivity.getFilesDir().getPath();
		FileOutputStream fos = null;
		try {
			// Private like the screenshot: the upload reads it in this app.
			fos = thisActivity.openFileOutput(
					"screenshot_share", Context.MODE_PRIVATE);

			// For PNG the quality of 100 has no effect. A false return is turned into an
			// IOException so the partial file is deleted.
			if (!screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos))
				throw new IOException("screenshot_share not written");

			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No stale or partial file is left, so Preview reports the missing image.
			thisActivity.deleteFile("screenshot_share");
		} catch (Exception e) {
			e.printStackTrace();
			thisActivity.deleteFile("screenshot_share");
		} finally {
			MenuHelper.closeSilently(fos);
		}
		// The bitmap is stored even when it is null, and nothing here recycles it.
		imageManager.putBitmap(1, screenshot);
		return null;
	}

	@Override
	protected void onPostExecute(final Long result) {

		// onPreExecute always sets the dialog, but it may already have been dismissed.
		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
		}

		// The bundle keys match those of the screenshot task, and the message is sent whether or
		// not the file was written.
		Bundle b = new Bundle();
		b.putString("from", existing_image_name);
		b.putString("file_path", file_path);
		msg.setData(b);
		mHandler.sendMessage(msg);
		super.onPostExecute(result);

	}

	/**
	 * Holds bitmaps by integer id; putting an existing id replaces its entry. The active flag
	 * starts true and is only read and written through isActive and setActive.
	 */
	class ImageManager {
		private boolean mActive = true;
		private HashMap<Integer, Bitmap> mBitmaps = new HashMap<Integer, Bitmap>();

		public void putBitmap(int id, Bitmap bit) {
			mBitmaps.put(id, bit);
		}

		public void recycleBitmaps() {
			Iterator<Map.Entry<Integer, Bitmap>> itr = mBitmaps.entrySet()
					.iterator();
			while (itr.hasNext()) {
				Map.Entry<Integer, Bitmap> e = itr.next();
				final Bitmap b = e.getValue();
				b.recycle();
			}
			mBitmaps.clear();
		}

		public ImageManager setActive(boolean b) {
			mActive = b;
			return this;
		}

		public boolean isActive() {
			return mActive;
		}

		/**
		 * The bitmap is sized to the view at 4 bytes per pixel, so 480×800 takes 1,536,000 bytes.
		 * Any failure is swallowed and returns null.
		 */
		public Bitmap captureScreen(View v) {
			Bitmap screenshot = null;
			try {

				screenshot = Bitmap.createBitmap(view.getWidth(),
						view.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(screenshot);
				view.draw(c);
			} catch (Exception e) {
			}

			return screenshot;

		}
	}
}
