/*
 * Checks that SessionEvents passes each login success and error to every registered AuthListener,
 * recording each callback into one shared list whose order shows the order of calls.
 */
package com.solridex.lovelock.facebook;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SessionEventsTest {
	/**
	 * Shared by both listeners, so its order records the order of the calls across them.
	 */
	final List<String> heard = new ArrayList<String>();

	class Listener implements SessionEvents.AuthListener {
		final String name;

		Listener(String name) {
			this.name = name;
		}

		public void onAuthSucceed() {
			heard.add(name + " succeeded");
		}

		public void onAuthFail(String error) {
			heard.add(name + " failed: " + error);
		}
	}

	@Test
	public void everyAuthListenerHearsEachLoginResult() {
		SessionEvents.addAuthListener(new Listener("first"));
		SessionEvents.addAuthListener(new Listener("second"));
		SessionEvents.onLoginSuccess();
		SessionEvents.onLoginError("Action Canceled");
		// Each result reaches the listeners in the order they were added, and both hear the
		// success before either hears the error.
		assertEquals(List.of("first succeeded", "second succeeded",
				"first failed: Action Canceled", "second failed: Action Canceled"), heard);
	}
}
