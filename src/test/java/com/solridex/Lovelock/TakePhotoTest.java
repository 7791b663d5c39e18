/*
 * Tests the TakePhoto camera activity under Robolectric, with a Camera shadow whose takePicture
 * returns real 640x480 JPEG bytes, so the capture path can write and decode a file. start() sets
 * the camera feature, storage state and free blocks before the activity is built, because the
 * camera check already shows its alert during setup. shoot() clicks the shutter and reads the
 * newest alert's message. The cases cover the saved shot and its Edit intent, a missing camera,
 * missing storage or space, a folder that cannot be made, a preview display that throws, and a
 * camera that is gone on resume.
 */
package com.solridex.Lovelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * JpegCamera shadows Camera for the whole class, so every shutter click yields decodable bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TakePhotoTest.JpegCamera.class)
public class TakePhotoTest {

	/** Robolectric's camera hands the jpeg callback no bytes; this one a 640x480 JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Robolectric injects the shadowed Camera here, so the callback gets the same object a
		 * real camera would pass.
		 */
		@RealObject
		Camera camera;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Encodes a black 640x480 RGB image with ImageIO into memory; only the jpeg callback
			// is called, never the shutter or raw one.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", bos);
			} catch (IOException e) {
				// Writing into a byte array is not expected to fail, so any IOException fails the
				// test outright.
				throw new AssertionError(e);
			}
			// Called synchronously inside takePicture, so the file exists as soon as the click
			// returns.
			jpeg.onPictureTaken(bos.toByteArray(), camera);
		}
	}

	/** As JpegCamera, but no display can be attached: the IOException that Camera declares. */
	@Implements(Camera.class)
	public static class NoDisplayCamera extends JpegCamera {
		@Implementation
		@Override
		protected void setPreviewDisplay(SurfaceHolder holder) {
			// The override has no throws clause, so it cannot throw a checked IOException
			// directly; raise, with E inferred as RuntimeException, gets it past the compiler.
			NoDisplayCamera.<RuntimeException>raise(new IOException("no display"));
		}

		@SuppressWarnings("unchecked")
		static <E extends Exception> void raise(Exception e) throws E {
			// The cast to E is erased at run time, so the IOException itself is thrown unchanged.
			throw (E) e;
		}
	}

	private static void rearCamera(boolean present) {
		// Sets whether PackageManager reports FEATURE_CAMERA, the rear camera feature.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, present);
	}

	/** Starts TakePhoto on a phone with or without a rear camera, storage and free 4 KB blocks. */
	private ActivityController<TakePhoto> start(boolean rearCamera, String storage, int freeBlocks) {
		rearCamera(rearCamera);
		ShadowEnvironment.setExternalStorageState(storage);
		// 10000 blocks in total, with free and available both set to freeBlocks; the comments
		// below take ShadowStatFs's block size as 4096 bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, freeBlocks, freeBlocks);
		// Built only after the shadows are set, so the camera check made during setup sees them.
		return Robolectric.buildActivity(TakePhoto.class).setup();
	}

	private String shoot(TakePhoto activity) {
		activity.findViewById(R.id.btnCamera).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown; within one test the latest dialog persists, so a
		// click that shows nothing would return an earlier alert's message.
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	@Test
	public void shotIsSavedAndEdited() {
		// 512 blocks of 4096 bytes are exactly 2 MB, the least that is enough.
		TakePhoto activity = start(true, Environment.MEDIA_MOUNTED, 512).get();
		activity.findViewById(R.id.btnCamera).performClick();

		File[] shots = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "LoverLockScreen").listFiles();
		assertEquals(1, shots.length);
		// IMG_, 8 digits, an underscore, 6 digits, then .jpg.
		assertTrue(shots[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// Halved to 320x240; the default mdpi, normal-size portrait screen is not turned.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Only the size is read; decodeFile then returns null but fills outWidth and outHeight.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(shots[0].getPath(), bounds);
		assertEquals(320, bounds.outWidth);
		assertEquals(240, bounds.outHeight);

		// The Edit intent is expected to carry the shot's absolute path under the extra path, and
		// TakePhoto to finish itself.
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Edit.class.getName(), edit.getComponent().getClassName());
		assertEquals(shots[0].getAbsolutePath(), edit.getStringExtra("path"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noCameraAlertClosesScreen() {
		TakePhoto activity = start(false, Environment.MEDIA_MOUNTED, 512).get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals("camera not prepared", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper, so the finish can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noStorageOrTooLittleSpaceAlerts() {
		// Unmounted storage gives sdcard_alert even with 512 blocks; the second activity's alert
		// must be a new one, since the earlier sdcard_alert would fail the store_to_sdcard check.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sdcard_alert),
				shoot(start(true, Environment.MEDIA_UNMOUNTED, 512).get()));
		// 511 blocks are a little less than 2 MB.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.store_to_sdcard),
				shoot(start(true, Environment.MEDIA_MOUNTED, 511).get()));
	}

	@Test
	public void folderThatCannotBeMadeAlertsAndEditsNothing() throws Exception {
		TakePhoto activity = start(true, Environment.MEDIA_MOUNTED, 512).get();
		// The folder's name leads under a plain file, where no folder can be made.
		File plain = new File(activity.getCacheDir(), "plain");
		assertTrue(plain.createNewFile());
		Files.createSymbolicLink(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "LoverLockScreen").toPath(), new File(plain, "LoverLockScreen").toPath());

		// Space suffices, so store_to_sdcard here can only come from the folder; no Edit intent
		// may follow the failure.
		assertEquals(activity.getString(R.string.store_to_sdcard), shoot(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(shadows = NoDisplayCamera.class)
	public void previewWithoutDisplayChangesAndClosesQuietly() {
		CameraPreview preview = start(true, Environment.MEDIA_MOUNTED, 512).get().mCameraPreview;
		SurfaceHolder holder = preview.getHolder();
		// Calls the SurfaceHolder callbacks by hand in the order Android uses, plus a landscape
		// change; setPreviewDisplay throws every time, and the test expects none of these calls to
		// throw.
		preview.surfaceCreated(holder);
		preview.surfaceChanged(holder, 0, 480, 640);
		Configuration landscape = new Configuration(preview.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		preview.onConfigurationChanged(landscape);
		preview.surfaceDestroyed(holder);
		// camera_released is a static flag on TakePhoto; the test expects surfaceDestroyed to set
		// it.
		assertTrue(TakePhoto.camera_released);
	}

	@Test
	public void cameraGoneOnReturnAlertsAndCloses() {
		ActivityController<TakePhoto> controller = start(true, Environment.MEDIA_MOUNTED, 512);
		CameraPreview preview = controller.get().mCameraPreview;
		// Pausing and destroying the surface come first; with FEATURE_CAMERA then off, the resume
		// is expected to raise the same alert a missing camera gives at start.
		controller.pause();
		preview.surfaceDestroyed(preview.getHolder());
		rearCamera(false);
		controller.resume();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("camera not prepared", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}
}
