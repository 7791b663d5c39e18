/*
 * Drives the Preview activity under Robolectric: start() writes a blank PNG named screenshot into
 * the app's files folder, builds a fresh activity for every test and waits until the right-hand
 * frame has its drawable. Each test then clicks buttons and checks views, alerts, saved files or
 * started intents. Free space is faked per test through ShadowStatFs on the external storage root.
 * Saving and mailing are expected to write into Pictures/LoverLockScreen. Dialogs raised by
 * background work are awaited with Idle.until, which polls the newest shadow AlertDialog.
 */
package com.solridex.Lovelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Preview as Edit opens it: a 200x100 "screenshot" in the folder given as file_path. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	/**
	 * Rebuilt by start() before every test, so no test sees another's mode or clicks.
	 */
	Preview preview;
	/**
	 * The app's files folder; it holds the input screenshot and, after a Facebook share, the
	 * screenshot_share file that the last test deletes.
	 */
	File folder;

	@Before
	public void start() throws Exception {
		folder = RuntimeEnvironment.getApplication().getFilesDir();
		// Writes a blank 200x100 ARGB PNG; PNG is lossless, so the quality 0 has no effect, and
		// closing the stream lets the activity read a complete file.
		FileOutputStream out = new FileOutputStream(new File(folder, "screenshot"));
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview.class)
				.putExtra("file_path", folder.getPath()).putExtra("image_path", "photo.png");
		// setup() runs create, start, resume and visible, but the halves may not be loaded yet,
		// hence the wait below.
		preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
		// Every test reads or clicks views that depend on the split image, so they all start only
		// once the right frame holds a drawable.
		Idle.until(() -> ((ImageView) find(R.id.imgFrameRight)).getDrawable() != null);
		// Save and mail tests need mounted storage; each of them registers its own free blocks
		// through freeBlocks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private View find(int id) {
		return preview.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** The message of the next alert that is no progress dialog, once the app's work shows it. */
	private static String awaitAlert() throws InterruptedException {
		// ProgressDialog extends AlertDialog, so it is ruled out by name; without that, a progress
		// dialog shown while work runs would end the wait too early.
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking OK dismisses the alert, so the next awaitAlert cannot return it again, since
		// the wait requires isShowing.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return shadowOf(alert).getMessage().toString();
	}

	private static void assertSize(int width, int height, String path) {
		// decodeFile gives null for a missing or unreadable file, which fails below with a
		// NullPointerException rather than an assertion message.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}

	private void freeBlocks(int blocks) {
		// Total, free and available counts are all set to blocks, so StatFs on the external
		// storage root reports exactly that many.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
	}

	@Test
	public void showsTheHalvesAsTwoLockScreens() {
		for (int id : new int[] { R.id.imgFrameLeft, R.id.imgFrameRight }) {
			// Each half is expected to be 100x100, the 200x100 input cut down the middle.
			Bitmap half = ((BitmapDrawable) ((ImageView) find(id)).getDrawable()).getBitmap();
			assertEquals(100, half.getWidth());
			assertEquals(100, half.getHeight());
		}
		assertEquals("Preview", text(R.id.lblPreview));
		for (int id : new int[] { R.id.lblLockTimeLeft, R.id.lblLockTimeRight })
			assertTrue(text(id).matches("\\d\\d:\\d\\d"));
		assertTrue(text(R.id.lblLockHourFormatLeft).matches("AM|PM"));
		// A yyyy-MM-dd date, a comma and then one word.
		assertTrue(text(R.id.lblLockDateRight).matches("\\d{4}-\\d\\d-\\d\\d, \\w+"));
		assertEquals(View.VISIBLE, find(R.id.lnrLeftLockScreen).getVisibility());
	}

	@Test
	public void nextSwitchesToSaveModeAndBackReturnsThenCloses() {
		// Next is expected to switch to save mode: the title becomes Save, the save row shows and
		// both lock screens hide.
		find(R.id.btnNext).performClick();
		assertEquals("Save", text(R.id.lblPreview));
		assertEquals(View.VISIBLE, find(R.id.lnrSaveShare).getVisibility());
		assertEquals(View.GONE, find(R.id.lnrLeftLockScreen).getVisibility());
		assertEquals(View.GONE, find(R.id.lnrRightLockScreen).getVisibility());

		// The first Back returns to preview mode instead of closing.
		find(R.id.btnBack).performClick();
		assertEquals("Preview", text(R.id.lblPreview));
		assertEquals(View.GONE, find(R.id.lnrSaveShare).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.lnrPreviewShare).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.lnrRightLockScreen).getVisibility());
		assertFalse(preview.isFinishing());

		// The second Back finishes the activity, and by then the screenshot file is expected to be
		// deleted.
		find(R.id.btnBack).performClick();
		assertTrue(preview.isFinishing());
		assertFalse(new File(folder, "screenshot").exists());
	}

	@Test
	public void saveWritesTheHalfAtTwiceItsSizeWhenThereIsRoom() throws Exception {
		find(R.id.btnNext).performClick();
		// freeBlocks is set after choosing save but before the side button, the click that needs
		// the space; 10 blocks are too few, so the store_to_sdcard alert is expected.
		find(R.id.imgSave).performClick();
		freeBlocks(10);
		find(R.id.btnRightSideImage).performClick();
		assertEquals(preview.getString(R.string.store_to_sdcard), awaitAlert());

		// 100000 blocks leave ample room, so the same button now saves.
		freeBlocks(100000);
		find(R.id.btnRightSideImage).performClick();
		assertEquals("Image saved successfully", awaitAlert());
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"LoverLockScreen").listFiles();
		// Exactly one file means the attempt that failed for space wrote nothing.
		assertEquals(1, saved.length);
		// 200x200 is the 100x100 half doubled in each direction.
		assertSize(200, 200, saved[0].getPath());
	}

	@Test
	public void saveAlertsWhenTheFolderCannotBeMade() throws Exception {
		// The folder's name leads under a plain file, where no folder can be made.
		File plain = new File(preview.getCacheDir(), "plain");
		// createNewFile returns false if plain already exists, which would leave the case
		// untested.
		assertTrue(plain.createNewFile());
		Files.createSymbolicLink(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "LoverLockScreen").toPath(), new File(plain, "LoverLockScreen").toPath());
		find(R.id.btnNext).performClick();
		find(R.id.imgSave).performClick();
		// With ample room, the alert can only come from the folder that cannot be made.
		freeBlocks(100000);
		find(R.id.btnLeftSideImage).performClick();
		assertEquals(preview.getString(R.string.store_to_sdcard), awaitAlert());
	}

	@Test
	public void mailSavesTheHalfAndSendsIt() throws Exception {
		find(R.id.btnNext).performClick();
		find(R.id.imgMail).performClick();
		freeBlocks(100000);
		find(R.id.btnLeftSideImage).performClick();
		// Saving runs in the background, so the test waits until an activity start is queued
		// before taking it.
		Idle.until(() -> shadowOf(preview).peekNextStartedActivity() != null);
		Intent mail = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The stream's path is the saved file, expected at double size as in the save test.
		assertSize(200, 200, ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void sharesOnFacebookThenReportsGraphsError() throws Exception {
		find(R.id.imgFaceBook).performClick();
		find(R.id.btnShare).performClick();
		// The expected text is what the stubbed AsyncFacebookRunner's JSON leads to for a
		// me/photos upload with bytes on a valid session.
		assertEquals("Image shared successfully", awaitAlert());

		// The delete must succeed, which proves the first share wrote screenshot_share; without it
		// the expected answer is the runner's (#324) error for a missing or empty photo.
		assertTrue(new File(folder, "screenshot_share").delete());
		find(R.id.imgFaceBook).performClick();
		find(R.id.btnShare).performClick();
		assertEquals("(#324) Requires upload file", awaitAlert());
	}
}
