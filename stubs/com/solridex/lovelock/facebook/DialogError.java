/* Stand-in for the Facebook SDK's error of its login dialog (stubs/). */
package com.solridex.lovelock.facebook;

public class DialogError extends Exception {
	/**
	 * Message only; the SDK's DialogError also takes an error code and a failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
