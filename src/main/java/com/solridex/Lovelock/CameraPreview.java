/*
 * Shows a live preview of a Camera handed in by the caller and takes over its lifetime: whenever
 * it is released, here or on surface teardown, the field is set to null. The constructor registers
 * this view as its holder's callback and sets the display orientation from the screen rotation.
 * The surface callbacks then run in order: surfaceCreated sets orientation parameters and attaches
 * the holder, surfaceChanged starts the preview, and surfaceDestroyed stops and releases the
 * camera. Every later callback checks mCamera for null first.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	boolean isPreviewRunning = false;
	Context mContext;
	int ScreenOrientation;
	int deviceheight, devicewidth;
	Activity thisActivity;

	String TAG = "CamreraPreview";

	/**
	 * On API 9 and up, ROTATION_0 or ROTATION_270 turns the preview by 90 degrees and any other
	 * rotation uses 0; a device at ROTATION_90, for example, gets 0.
	 */
	public CameraPreview(Activity context, Camera camera) {
		super(context);
		thisActivity = context;
		mCamera = camera;
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// Push-buffer surfaces were required for camera preview on early platform versions; later
		// versions ignore this setting.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			int orientation = thisActivity.getWindowManager()
					.getDefaultDisplay().getRotation();
			if (orientation == Surface.ROTATION_0
					|| orientation == Surface.ROTATION_270) {
				mCamera.setDisplayOrientation(90);
			} else {
				mCamera.setDisplayOrientation(0);
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {

		Camera.Parameters mParams = mCamera.getParameters();
		// Any configuration other than landscape, including an undefined one, takes the portrait
		// branch.
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			mParams.set("orientation", "portrait");
			try {
				// The reflective lookup lets a platform without setRotation skip it silently and
				// keep only the orientation string.
				Method mRotationSetter = Camera.Parameters.class.getMethod(
						"setRotation", int.class);
				Object[] mRotationArgList = { new Integer(90) };
				mRotationSetter.invoke(mParams, mRotationArgList);
			} catch (NoSuchMethodException exception) {

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			mParams.set("orientation", "landscape");
			try {
				Method mRotationSetter = Camera.Parameters.class.getMethod(
						"setRotation", int.class);
				Object[] mRotationArgList = { new Integer(0) };
				mRotationSetter.invoke(mParams, mRotationArgList);
			} catch (NoSuchMethodException exception) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		// The parameters are applied in both branches before the display is attached.
		mCamera.setParameters(mParams);
		try {
			// To set camera display on our surface

			mCamera.setPreviewDisplay(holder);
		} catch (IOException exception) {
			// If the display cannot be attached, the camera is released here, and the null checks
			// in the other callbacks then keep the preview from starting.
			mCamera.release();
			mCamera = null;
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		this.getHolder().removeCallback(this);
		// Null when surfaceCreated could not attach the display and released the camera then.
		if (mCamera != null) {
			mCamera.stopPreview();

			mCamera.release();
			mCamera = null;
		}
		TakePhoto.camera_released = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera == null)
			return;

		// The parameters are read and written back unchanged, and the preview is restarted on
		// every surface change whatever the new size.
		Camera.Parameters parameters = mCamera.getParameters();

		mCamera.setParameters(parameters);
		mCamera.startPreview();
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		{
			super.onConfigurationChanged(newConfig);
			if (mCamera == null)
				return;
			// The preview is stopped around each orientation change. ScreenOrientation records 0
			// for portrait and 1 for landscape.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				ScreenOrientation = 0;
				mCamera.stopPreview();
				if (Integer.parseInt(Build.VERSION.SDK) >= 9)
					mCamera.setDisplayOrientation(90);
				else {
					Camera.Parameters p = mCamera.getParameters();
					p.set("orientation", "portrait");
					p.setRotation(90);
					mCamera.setParameters(p);
				}
				mCamera.startPreview();

			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ScreenOrientation = 1;
				mCamera.stopPreview();
				if (Integer.parseInt(Build.VERSION.SDK) >= 9)
					mCamera.setDisplayOrientation(0);
				else {
					// Below API 9, landscape also sets rotation 90 and then a display orientation
					// of 180.
					Camera.Parameters p = mCamera.getParameters();
					p.set("orientation", "landscape");
					p.setRotation(90);
					mCamera.setParameters(p);
					mCamera.setDisplayOrientation(180);
				}
				mCamera.startPreview();

			}
		}
	}

}
