/*
 * Gives a picture's file path, its media content Uri and a small decoded thumbnail.
 */
package com.solridex.lovelock.gallery.util;

import android.graphics.Bitmap;
import android.net.Uri;

/** One picture of an IImageList. */
public interface IImage {
	public String getDataPath();

	public Uri fullSizeImageUri();

	public Bitmap miniThumbBitmap();
}
