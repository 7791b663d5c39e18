/*
 * Home screen activity built on LoveLock. It offers a camera button that starts TakePhoto for a
 * result with code TO_TAKE_PHOTO and a library button that opens GalleryPicker. It starts loading
 * an interstitial ad on create and shows it 7 seconds later if it has loaded by then. Each button
 * tap tries to show it again or requests a new one. On destroy it detaches background drawables
 * and removes views under the root layout.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Home extends LoveLock {

	public static final int TO_TAKE_PHOTO = 1;
	Activity thisActivity;
	Resources resource;
	private InterstitialAd mInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		thisActivity = this;
		resource = getResources();

		// This must come after setContentView because it looks up views by id.
		initialize();

		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		

		

		// A freshly created ad has nothing loaded, so this starts the first request.
		if (!mInterstitialAd.isLoaded()) {
			startAdReq();
		}
		
   // show the interstitial after a delay if it has loaded by then
   Handler handler=new Handler();
   // After 7000 ms (7 s), an ad that has not loaded is simply not shown, and no new request is
   // made here, unlike in showInterstitial.
   handler.postDelayed(new Runnable() {
    @Override
    public void run() {
        if(mInterstitialAd.isLoaded()){
        	System.out.println("call show Interstial method>>>>> iffffffffffffff");
        	mInterstitialAd.show();
        }
        
    }
}, 7000);
	}


	private void startAdReq() {
		System.out.println("call show Interstial method>>>>>start ad Reqqqqqqqqqqqqqqqqqqqq");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * If no ad is ready, this starts a new load so a later tap can show one.
	 */
	private void showInterstitial() {
		System.out.println("call show Interstial method>>>>>");
		if (mInterstitialAd.isLoaded()) {
			System.out.println("call show Interstial method>>>>> iffffffffffffff");
			mInterstitialAd.show();
		} else {
			System.out.println("Ad did not load>>>>>>>elseeeeeeeeeeeeeee");
			startAdReq();
		}
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.imgCamera:

				// The camera path starts the activity first and then the ad, while the library
				// path below shows the ad first.
				Intent toTakePhoto = new Intent(thisActivity, TakePhoto.class);
				startActivityForResult(toTakePhoto, TO_TAKE_PHOTO);
				showInterstitial();
				break;
			case R.id.imgLibrary:
				// start photo from Gallery
				showInterstitial();
				Intent toAlbum = new Intent(thisActivity, GalleryPicker.class);
				startActivity(toAlbum);

				break;
			}

		}

	}

	// To initialize the components
	public void initialize() {

		TextView lblChooseCameraLibrary = (TextView) this
				.findViewById(R.id.lblChoosePhotoLibrary);
		ImageView imgCamera = (ImageView) this.findViewById(R.id.imgCamera);
		ImageView imgLibrary = (ImageView) this.findViewById(R.id.imgLibrary);

		// Each button gets its own listener instance, and the listener dispatches on the view id.
		imgCamera.setOnClickListener(new OnClick());
		imgLibrary.setOnClickListener(new OnClick());
		customFont.setHomeFont(lblChooseCameraLibrary);

		imgCamera.setOnTouchListener(new OnImageTouchEvent(
				R.drawable.home_camera_icon,
				R.drawable.home_camera_icon_select));
		imgLibrary.setOnTouchListener(new OnImageTouchEvent(
				R.drawable.home_library_icon,
				R.drawable.home_library_icon_select));

		// The manufacturer is compared case-insensitively, and a match hides the camera button
		// whatever the hardware.
		if (getDeviceName().equalsIgnoreCase("Amazon")) {
			imgCamera.setVisibility(View.GONE);
		} else {
			// show the camera option only when the device has a camera
			PackageManager manager = getPackageManager();
			// Visibility depends only on FEATURE_CAMERA, so a device that reports only a front
			// camera hides the button.
			boolean hasFrontFacingCamera = manager
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
			boolean hasRearFacingCamera = manager
					.hasSystemFeature(PackageManager.FEATURE_CAMERA);

			if (hasRearFacingCamera == true)
				imgCamera.setVisibility(View.VISIBLE);
			else
				imgCamera.setVisibility(View.GONE);

		}

	}

	/**
	 * Only the manufacturer is returned; the model is read but is not part of the result.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		return manufacturer;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Starting from RootView, this clears background drawable callbacks and removes child
		// views so drawables no longer reference them.
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * The walk is depth first: each child is handled before its parent's removeAllViews. Only
	 * background drawables are detached.
	 */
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Neither orientation branch does anything beyond the superclass call.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}

	}

}
