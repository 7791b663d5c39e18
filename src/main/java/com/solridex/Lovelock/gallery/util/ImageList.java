/*
 * Wraps one cursor over the media provider's external images, sorted by date added with the newest
 * first, and reads pictures out of it by position. Every read moves that one shared cursor, so
 * calls must not overlap. Removing a picture deletes it through the resolver and requeries, which
 * shifts later positions down by one. close must be the last call.
 */
package com.solridex.lovelock.gallery.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.solridex.Lovelock.Util;

import java.util.HashMap;

/** The device's pictures, newest first, read from the media provider. */
public class ImageList implements IImageList {
	/**
	 * Column order matters: getLong(0), getString(1), getString(2) and getString(3) read these
	 * columns by index.
	 */
	static final String[] PROJECTION = { Media._ID, Media.DATA, Media.BUCKET_ID,
			Media.BUCKET_DISPLAY_NAME };
	static final int THUMB_PIXELS = 96 * 96;
	private final ContentResolver mResolver;
	private Cursor mCursor;

	public ImageList(ContentResolver resolver) {
		mResolver = resolver;
		requery();
	}

	private void requery() {
		// Closing the old cursor first keeps each requery from leaving one open.
		if (mCursor != null)
			mCursor.close();
		mCursor = mResolver.query(Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
				Media.DATE_ADDED + " DESC");
	}

	public IImage getImageForUri(Uri uri) {
		int index = indexOf(uri);
		return index < 0 ? null : getImageAt(index);
	}

	public IImage getImageAt(int index) {
		// An index outside 0 to count − 1 fails to move, and null is returned.
		if (!mCursor.moveToPosition(index))
			return null;
		// Builds a new Image each time, so two reads of one position match by fullSizeImageUri,
		// not by identity.
		return new Image(mCursor.getLong(0), mCursor.getString(1));
	}

	public boolean removeImage(IImage image) {
		boolean removed = mResolver.delete(image.fullSizeImageUri(), null, null) > 0;
		if (removed)
			requery();
		return removed;
	}

	public boolean removeImageAt(int i) {
		IImage image = getImageAt(i);
		return image != null && removeImage(image);
	}

	public int getImageIndex(IImage image) {
		return indexOf(image.fullSizeImageUri());
	}

	private int indexOf(Uri uri) {
		for (int i = 0; mCursor.moveToPosition(i); i++) {
			if (ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, mCursor.getLong(0)).equals(uri))
				return i;
		}
		return -1;
	}

	public int getCount() {
		return mCursor.getCount();
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	public void close() {
		mCursor.close();
	}

	/** Each bucket id of the pictures, mapped to the bucket's name. */
	public HashMap<String, String> getBucketIds() {
		HashMap<String, String> buckets = new HashMap<String, String>();
		for (int i = 0; mCursor.moveToPosition(i); i++)
			buckets.put(mCursor.getString(2), mCursor.getString(3));
		return buckets;
	}

	static class Image implements IImage {
		final long id;
		final String path;

		Image(long id, String path) {
			this.id = id;
			this.path = path;
		}

		public String getDataPath() {
			return path;
		}

		public Uri fullSizeImageUri() {
			return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
		}

		public Bitmap miniThumbBitmap() {
			return Util.makeBitmap(path, THUMB_PIXELS);
		}
	}
}
