/*
 * Checks Info's web screen. The first test expects the publisher page to be loaded and the back
 * key to be consumed and finish the screen. The second drives the chrome client's progress
 * callback by hand and checks the spinner and the history buttons after each step.
 */
package com.solridex.Lovelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void loadsPublisherPageAndBackKeyCloses() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		WebView web = info.findViewById(R.id.webInfo);
		assertEquals("https://play.google.com/store/search?q=pub:Sample+Studio",
				shadowOf(web).getLastLoadedUrl());
		assertTrue(info.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(info.isFinishing());
	}

	@Test
	public void buttonsAndSpinnerFollowHistoryAndProgress() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		WebView web = info.findViewById(R.id.webInfo);
		View previous = info.findViewById(R.id.btnPrevious);
		View next = info.findViewById(R.id.btnNext);
		View loading = info.findViewById(R.id.loading);
		ShadowWebView shadow = shadowOf(web);
		WebChromeClient chrome = shadow.getWebChromeClient();

		// ShadowWebView's loadUrl keeps no history, so no page can be gone back or forward to.
		chrome.onProgressChanged(web, 100);
		assertFalse(previous.isEnabled());
		assertFalse(next.isEnabled());
		assertEquals(View.GONE, loading.getVisibility());

		shadow.pushEntryToHistory("https://play.google.com/store/apps/a");
		// Two entries leave b current, so only going back is possible.
		shadow.pushEntryToHistory("https://play.google.com/store/apps/b");
		chrome.onProgressChanged(web, 50);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());

		// Previous moves to a and Next then returns to b, each time swapping which button is
		// enabled.
		previous.performClick();
		chrome.onProgressChanged(web, 100);
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		next.performClick();
		chrome.onProgressChanged(web, 100);
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());
		assertEquals("https://play.google.com/store/apps/b", web.getOriginalUrl());
	}
}
