/*
 * Starts Home with the camera feature reported as present or absent, and checks which choices it
 * shows and which screens they open.
 */
package com.solridex.Lovelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Home start(boolean rearCamera) {
		// The feature is set before the activity is built, so Home sees it from the start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, rearCamera);
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	@Test
	public void cameraChoiceOnlyWithRearCamera() {
		assertEquals(View.VISIBLE, start(true).findViewById(R.id.imgCamera).getVisibility());
		assertEquals(View.GONE, start(false).findViewById(R.id.imgCamera).getVisibility());
	}

	@Test
	public void choicesStartTheirScreens() {
		Home home = start(true);
		home.findViewById(R.id.imgLibrary).performClick();
		assertEquals(GalleryPicker.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.imgCamera).performClick();
		// The camera choice starts TakePhoto for a result, so it is read from the for-result
		// queue, not the plain one.
		assertEquals(TakePhoto.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
