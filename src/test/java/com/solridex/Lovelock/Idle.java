/*
 * Polls a condition, draining the main looper between polls, and fails the test after ten seconds.
 */
package com.solridex.Lovelock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work of the app's own threads and tasks has come back to it. */
class Idle {

	static void until(BooleanSupplier done) throws InterruptedException {
		// The 10 ms sleep gives background threads time to post their work.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
