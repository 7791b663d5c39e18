/*
 * Tests GalleryPicker and ImageList against a fake provider registered under the "media"
 * authority, which MediaStore's image Uris point at, so ImageList's real query reaches it. Each
 * test fills the static rows list, newest first, before the activity or list is built.
 * registerProvider clears the list beforehand, so no test sees another test's rows.
 */
package com.solridex.Lovelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.solridex.lovelock.gallery.util.IImage;
import com.solridex.lovelock.gallery.util.ImageList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryPickerTest {
	static final List<String> COLUMNS = Arrays.asList("_id", "_data", "bucket_id", "bucket_display_name");
	/**
	 * Static because Robolectric builds the provider itself; both the provider and the tests share
	 * this list.
	 */
	static final List<Object[]> rows = new ArrayList<Object[]>();

	/** The media provider: the rows of the test, in their order (newest first). */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the selection and the sort order, so rows come back in the order they were
		 * added.
		 */
		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
			String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
			MatrixCursor cursor = new MatrixCursor(columns);
			for (Object[] row : rows) {
				Object[] values = new Object[columns.length];
				for (int c = 0; c < columns.length; c++)
					values[c] = row[COLUMNS.indexOf(columns[c])];
				cursor.addRow(values);
			}
			return cursor;
		}

		public int delete(Uri uri, String where, String[] args) {
			int before = rows.size();
			// add stores the id as a Long, so it equals the boxed long that parseId returns.
			rows.removeIf(row -> row[0].equals(ContentUris.parseId(uri)));
			// ImageList tests this count with > 0 before it requeries.
			return before - rows.size();
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Before
	public void registerProvider() {
		rows.clear();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	private static void add(long id, String path, String bucketId, String bucketName) {
		rows.add(new Object[] { id, path, bucketId, bucketName });
	}

	private static String picture(String name, int width) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Height 8 keeps the picture far below the 96 × 96 thumbnail budget, so the thumbnail
			// keeps the file's own width.
			Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void picturesFillTheGridAndATapEditsThePicture() throws IOException {
		String newer = picture("newer.png", 8), older = picture("older.png", 12);
		add(2, newer, "1", "Camera");
		add(1, older, "1", "Camera");
		GalleryPicker picker = Robolectric.buildActivity(GalleryPicker.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(2, grid.getChildCount());
		// Width 12 belongs to older, which proves cell 1 shows the second row.
		assertEquals(12, ((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, picker.findViewById(R.id.lblNoImage).getVisibility());
		grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
		Intent started = shadowOf(picker).getNextStartedActivity();
		assertEquals(Edit.class.getName(), started.getComponent().getClassName());
		assertEquals(older, started.getStringExtra("path"));
	}

	@Test
	public void noPicturesShowsTheNotice() {
		// No rows were added, so the cursor is empty and the notice shows.
		GalleryPicker picker = Robolectric.buildActivity(GalleryPicker.class).setup().get();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.lblNoImage).getVisibility());
		assertTrue(((GridView) picker.findViewById(R.id.gridview)).getAdapter().isEmpty());
	}

	@Test
	public void imageListFindsGroupsAndRemovesItsPictures() {
		add(3, "/pics/c.png", "10", "Camera");
		add(2, "/pics/b.png", "20", "Download");
		add(1, "/pics/a.png", "10", "Camera");
		ImageList list = new ImageList(RuntimeEnvironment.getApplication().getContentResolver());
		IImage second = list.getImageAt(1);
		// A fresh Image for id 2 is found again by its Uri at index 1.
		assertEquals(1, list.getImageIndex(second));
		assertEquals("/pics/b.png", list.getImageForUri(second.fullSizeImageUri()).getDataPath());
		HashMap<String, String> buckets = new HashMap<String, String>();
		buckets.put("10", "Camera");
		buckets.put("20", "Download");
		// Bucket 10 appears twice but maps only once.
		assertEquals(buckets, list.getBucketIds());
		// Removing index 0 deletes id 3; after the requery, id 2 moves up to index 0.
		assertTrue(list.removeImageAt(0));
		assertEquals(2, rows.size());
		assertEquals(2L, rows.get(0)[0]);
		assertEquals(2, list.getCount());
		assertEquals("/pics/b.png", list.getImageAt(0).getDataPath());
		list.close();
	}
}
