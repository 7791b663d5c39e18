/*
 * Decodes images within a pixel budget and unwraps Graph JSON answers. Both makeBitmap overloads
 * first read only the bounds, let setSampleSize pick a power-of-two sample size, then decode for
 * real with the same options.
 */
package com.solridex.Lovelock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solridex.lovelock.facebook.FacebookError;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Decodes the image, halving it until width * height fits within maxNumOfPixels; null when the
	 * data is no image.
	 */
	public static Bitmap makeBitmap(byte[] data, int maxNumOfPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (!setSampleSize(options, maxNumOfPixels))
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** The same for the image file at path. */
	public static Bitmap makeBitmap(String path, int maxNumOfPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (!setSampleSize(options, maxNumOfPixels))
			return null;
		return BitmapFactory.decodeFile(path, options);
	}

	private static boolean setSampleSize(BitmapFactory.Options options, int maxNumOfPixels) {
		// A bounds pass that found no image leaves the width or height at zero or below, so the
		// caller returns null.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return false;
		int sampleSize = 1;
		// Doubles until the sampled size fits: for 2000 × 1500 and a budget of 1048576, size 1
		// gives 3000000 pixels and size 2 gives 1000 × 750 = 750000, so 2 is chosen. The long cast
		// keeps the product from overflowing.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels)
			sampleSize *= 2;
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return true;
	}

	/**
	 * The JSON object of a Graph answer; an answer holding an "error" object throws FacebookError
	 * with its message.
	 */
	public static JSONObject parseJson(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		JSONObject error = json.optJSONObject("error");
		// FacebookError is thrown without being declared, so it is unchecked.
		if (error != null)
			throw new FacebookError(error.optString("message"));
		return json;
	}
}
