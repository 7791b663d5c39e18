/* Stand-in for the Facebook SDK's error of a Graph answer (stubs/). */
package com.solridex.lovelock.facebook;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
