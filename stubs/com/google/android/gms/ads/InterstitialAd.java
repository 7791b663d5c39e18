/*
 * Stand-in for Google's ad SDK (stubs/): no ad network can be reached here, so no ad ever loads
 * and there is never one to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Always false, unlike the SDK's once an ad loads.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
