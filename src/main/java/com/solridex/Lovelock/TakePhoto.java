/*
 * Full-screen camera screen that previews, takes a picture, rotates and saves it as a JPEG in a
 * public pictures folder, then opens the editor on the saved file. onCreate opens a camera, adds a
 * CameraPreview to the layout and wires the gallery, shutter and cancel buttons; onResume reopens
 * the camera only when the static camera_released flag is set. The shutter checks for mounted
 * storage with at least 2 MB free, shows a progress dialog and calls takePicture with mPicture.
 * mPicture decodes, rotates, compresses and writes the image, closes the dialog and starts Edit.
 * The rotation depends on screenorientation, which onConfigurationChanged sets.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solridex.lovelock.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePhoto extends LoveLock {
	Camera mCamera;
	CameraPreview mCameraPreview;
	File mediaStorageDir;
	Bundle extras;
	Resources res;
	Button btnCamera;
	Activity thisActivity;
	String strFrom = "";
	RelativeLayout rytBottom;
	String finish_tag = "";
	String timeStamp;
	FrameLayout lytCameraPreview;
	public static File sam;
	Handler mHandler = new Handler();
	ProgressDialog loading;
	/**
	 * Read by onResume to decide whether to reopen the camera; onCreate clears it after trying to
	 * open one.
	 */
	public static boolean camera_released;
	/**
	 * 0 for portrait, 1 for landscape; stays 0 until the first configuration change.
	 */
	int screenorientation;
	boolean isRearCamera = false;

	public void onCreate(Bundle savedInstanceState) {
		// ***********FULL SCREEN VIEW**************//
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		thisActivity = this;
		extras = getIntent().getExtras();
		res = getResources();
		mCamera = getCameraInstance();
		camera_released = false;
		// On failure the alert finishes the activity and initialize is skipped, so the buttons
		// never get listeners.
		if (mCamera != null) {
			mCameraPreview = new CameraPreview(thisActivity, mCamera);
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			preview.addView(mCameraPreview);
			initialize();
		} else {
			Utilities.showAlertWithFinish(thisActivity, "camera not prepared");
		}
	}

	private void initialize() {

		if (extras != null) {
			// strFrom becomes null when the intent has no "from" extra; the gallery branch checks
			// for that.
			strFrom = extras.getString("from");
		}
		Button btnGallery = (Button) findViewById(R.id.btnGallery);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);

		rytBottom = (RelativeLayout) findViewById(R.id.rytBottom);

		btnGallery.setOnClickListener(new OnClick());
		btnCamera.setOnClickListener(new OnClick());
		btnCancel.setOnClickListener(new OnClick());

		btnGallery.setOnTouchListener(new OnTouchEvent(R.drawable.gallery_normal, R.drawable.gallery_select));
		btnCamera.setOnTouchListener(new OnTouchEvent(R.drawable.camera_normal, R.drawable.camera_select));
		btnCancel.setOnTouchListener(new OnTouchEvent(R.drawable.cancel_btn_normal, R.drawable.cancel_btn_select));
	}

	/**
	 * Returns false on any write error; the stream is closed in finally either way, even if
	 * opening it failed and f is still null.
	 */
	public boolean saveDataToFile(String filePath, byte[] data) {
		FileOutputStream f = null;
		try {
			f = new FileOutputStream(filePath);
			f.write(data);
		} catch (IOException e) {
			return false;
		} finally {
			MenuHelper.closeSilently(f);
		}

		return true;
	}

	/** Create a File for saving an image or video */
	private File getOutputMediaFile() {
		mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LoverLockScreen");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// Returns null when the folder cannot be created; mPicture treats that as a failed
			// save.
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		// Create a media file name
		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File saveFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		return saveFile;
	}

	public static long getAvailableSpaceInMB() {
		final long SIZE_KB = 1024L;
		final long SIZE_MB = SIZE_KB * SIZE_KB;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are cast to long before multiplying so large volumes don't overflow int;
		// e.g. 1000 blocks of 4096 bytes give 4,096,000 bytes, which integer division turns into 3
		// MB.
		long availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		return availableSpace / SIZE_MB;
	}
	
	/**
	 * Any exception leaves c null, so callers only need to check for null; devices with a rear
	 * camera use the default Camera.open(), others search for a front-facing one.
	 */
	private Camera getCameraInstance() {
		Camera c = null;
		try {
			PackageManager deviceInfo = getPackageManager();
			deviceInfo.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
			boolean rearCam = deviceInfo
					.hasSystemFeature(PackageManager.FEATURE_CAMERA);
			if (rearCam) {
				isRearCamera = false;
				c = Camera.open();
			} else {
				isRearCamera = true;
				c = openFrontFacingCameraGingerbread();
			}
		} catch (Exception e) {
			
		}
		return c;
	}
	/**
	 * Checks every camera index and returns null when there is no front-facing camera or opening
	 * it throws.
	 */
	private Camera openFrontFacingCameraGingerbread() {
		int cameraCount = 0;
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					isRearCamera = true;
					cam = Camera.open(camIdx);
				} catch (RuntimeException e) {
				}
			}
		}
		return cam;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh CameraPreview is added to the preview frame each time the camera is reopened.
		if (camera_released) {
			mCamera = getCameraInstance();
			if (mCamera == null) {
				// Another app may hold the camera now: as in onCreate.
				Utilities.showAlertWithFinish(thisActivity, "camera not prepared");
				return;
			}
			mCameraPreview = new CameraPreview(thisActivity, mCamera);
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			preview.addView(mCameraPreview);
		}
	}

	Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			File pictureFile = getOutputMediaFile();

				Bitmap thePicture = Util.makeBitmap(data, 80 * 1024);
				Matrix m = new Matrix();				
				int rotation = thisActivity.getWindowManager().getDefaultDisplay().getRotation();				
				Log.e("","rotation==>>" + rotation);
				Log.e("","screenorientation==>>" + screenorientation);
				// Density 1 or 1.5 on screens that are not large or xlarge rotates 270 degrees in
				// landscape and not at all in portrait; every other device rotates 90 in portrait
				// and 0 in landscape.
				if (((getResources().getDisplayMetrics().density == 1)
							|| (getResources().getDisplayMetrics().density == 1.5))
							&& ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE)
							&& ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
						Log.e("",
								"hdpi and mdpi deveices");
						if (screenorientation == 1) {
							m.postRotate(270);
						}
					} else {
						Log.e("",
								"small,large and xlarge deveices");
						if (screenorientation == 0) {
							m.postRotate(90);
						} else if (screenorientation == 1) {
							m.postRotate(0);
						}
					}
				
				
				// With no postRotate call the matrix is the identity, so the bitmap is copied
				// without turning.
				thePicture = Bitmap.createBitmap(thePicture, 0, 0, thePicture.getWidth(), thePicture.getHeight(), m, true);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// JPEG at full quality, as the .jpg name says.
				thePicture.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] bs = bos.toByteArray();
				// False when the folder could not be made or the file not written.
				boolean saved = pictureFile != null && saveDataToFile(pictureFile.getPath(), bs);
				
				// The dialog is closed before the save result is handled, so it never stays over
				// the failure alert or the next screen.
				if (loading != null && loading.isShowing()) {
					loading.cancel();
					loading = null;
				}
				if (!saved) {
					Utilities.showAlertWithFinish(thisActivity, res.getString(R.string.store_to_sdcard));
					return;
				}
				// The media scanner broadcast makes the new file visible to gallery apps.
				Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScannerIntent.setData(Uri.fromFile(pictureFile));
				sendBroadcast(mediaScannerIntent);
				// The editor gets the absolute path, and this activity finishes so Back does not
				// return to the camera.
				Intent toEdit = new Intent(thisActivity, Edit.class);
				toEdit.putExtra("path", pictureFile.getAbsolutePath());
				toEdit.putExtra("from", "LoverLockScreen");
				toEdit.putExtra("foldername", "LoverLockScreen");
				startActivity(toEdit);
				thisActivity.finish();
			}
	};

	public void appBackButtonClicked() {
		super.appBackButtonClicked();
		thisActivity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Any other orientation value leaves screenorientation unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenorientation = 0;
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenorientation = 1;
		}

	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnGallery:
				// Unless opened from Home, this sets a result carrying finish_tag "yes" before the
				// gallery picker opens.
				if (strFrom != null && !strFrom.equals("Home")) {
					Intent toRedirect = new Intent();
					toRedirect.putExtra("finish_tag", "yes");
					setResult(RESULT_OK, toRedirect);
				}
				Utilities.showActivity(thisActivity, GalleryPicker.class);
				break;
			case R.id.btnCamera:
				Boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					// At least 2 MB free is required, measured in whole MB as
					// getAvailableSpaceInMB truncates.
					if (getAvailableSpaceInMB() >= 2) {
						runOnUiThread(new Runnable() {
							public void run() {
								// The dialog is shown before capture starts and mPicture closes it
								// when the picture arrives.
								loading = ProgressDialog.show(superActivity, "", "Please Wait...");
							}
						});
						mCamera.takePicture(null, null, mPicture);
						// The shutter is disabled so a second press cannot call takePicture while
						// a capture is in progress.
						btnCamera.setClickable(false);
						btnCamera.setEnabled(false);
					} else {
						Utilities.showAlert(thisActivity, getResources().getString(R.string.store_to_sdcard));
					}
				} else {
					// With no mounted storage, the alert's OK button finishes the activity.
					try {
						new AlertDialog.Builder(thisActivity).setTitle("Love Lock")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										thisActivity.finish();
									}
								}).setMessage(res.getString(R.string.sdcard_alert)).create().show();
					} catch (Exception e) {
						System.out.println("Alert Err: " + e.toString());
					}
				}
				break;
			case R.id.btnCancel:
				thisActivity.finish();
				break;
			default:
				break;
			}
		}
	}
}
