/*
 * Finds the launcher activity by querying the package manager, loads its class by name and builds
 * it through setup(). print then walks the content view depth first, two spaces deeper per level.
 */
package com.solridex.Lovelock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a phone with a rear camera would: the launcher activity of the
 * manifest, then prints the screen and what it shows. Not a test: run it with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// get(0) throws when the manifest declares no launcher activity.
		ActivityInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0)
				.get(0).activityInfo;
		intent.setClassName(launcher.packageName, launcher.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.name).asSubclass(Activity.class), intent).setup().get();
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// The content root's id is a framework id, so its entry name is left out; views without an
		// id print no name.
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content)
			line.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
		// Text is shown in quotes, the content description in brackets, and (tap) for views with a
		// click listener.
		if (view instanceof TextView)
			line.append(" \"").append(((TextView) view).getText()).append("\"");
		if (view.getContentDescription() != null)
			line.append(" [").append(view.getContentDescription()).append("]");
		if (view.hasOnClickListeners())
			line.append(" (tap)");
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
