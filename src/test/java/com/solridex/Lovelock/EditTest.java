/*
 * Runs Edit under Robolectric on a 120 × 160 PNG written to the cache folder and checks what the
 * screen does. One test walks the frames and opens Info. The others press Done and run the main
 * looper through Idle until the capture task starts the next screen, then inspect the file it left
 * behind.
 */
package com.solridex.Lovelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
	Edit edit;
	File photo;

	@Before
	public void start() throws Exception {
		photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Edit.class)
				.putExtra("path", photo.getPath());
		// setup() carries the activity through create, start, resume and becoming visible, so its
		// views are laid out.
		edit = Robolectric.buildActivity(Edit.class, intent).setup().get();
	}

	private void assertFrames(int left, int right) {
		assertEquals(left, frameOf(R.id.imgFrameLeft));
		assertEquals(right, frameOf(R.id.imgFrameRight));
	}

	private int frameOf(int id) {
		// Robolectric's drawable shadow remembers the resource id the drawable was built from.
		return shadowOf(((ImageView) edit.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void framesWrapAndInfoOpens() {
		// 120 × 160 = 19200 pixels is under the 1024 × 1024 budget, so the photo is decoded
		// unscaled at width 120.
		assertEquals(120, ((ImageView) edit.findViewById(R.id.imgEdit)).getDrawable().getIntrinsicWidth());
		assertFrames(R.drawable.frame1_left, R.drawable.frame1_right);
		edit.findViewById(R.id.btnNext).performClick();
		assertFrames(R.drawable.frame2_left, R.drawable.frame2_right);
		edit.findViewById(R.id.btnPrevious).performClick();
		// Two steps back from frame 2 pass index 0 and wrap to the last of the 26 pairs; one step
		// forward then wraps back to the first.
		edit.findViewById(R.id.btnPrevious).performClick();
		assertFrames(R.drawable.frame26_left, R.drawable.frame26_right);
		edit.findViewById(R.id.btnNext).performClick();
		assertFrames(R.drawable.frame1_left, R.drawable.frame1_right);
		edit.findViewById(R.id.btnInfo).performClick();
		assertEquals(Info.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doneCapturesTheFramedPhotoForPreview() throws Exception {
		View rytEdit = edit.findViewById(R.id.rytEdit);
		// The view must be laid out, or the size checks below would compare zeros.
		assertTrue(rytEdit.getWidth() > 0);
		edit.findViewById(R.id.btnDone).performClick();
		ShadowActivity shadow = shadowOf(edit);
		Idle.until(() -> shadow.peekNextStartedActivity() != null);

		Intent toPreview = shadow.getNextStartedActivity();
		assertEquals(Preview.class.getName(), toPreview.getComponent().getClassName());
		assertEquals(photo.getPath(), toPreview.getStringExtra("image_path"));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		// The capture is a file named screenshot in the folder passed as file_path; only its
		// bounds are decoded, and they must match the layout's size.
		BitmapFactory.decodeFile(new File(toPreview.getStringExtra("file_path"), "screenshot").getPath(), size);
		assertEquals(rytEdit.getWidth(), size.outWidth);
		assertEquals(rytEdit.getHeight(), size.outHeight);
	}

	@Test
	public void doneOnAViewWithNoSizeLeavesNoScreenshot() throws Exception {
		// At zero size an activity is still started with a file_path, but no screenshot file is
		// written there.
		edit.findViewById(R.id.rytEdit).layout(0, 0, 0, 0);
		edit.findViewById(R.id.btnDone).performClick();
		ShadowActivity shadow = shadowOf(edit);
		Idle.until(() -> shadow.peekNextStartedActivity() != null);
		assertFalse(new File(shadow.getNextStartedActivity().getStringExtra("file_path"), "screenshot").exists());
	}
}
