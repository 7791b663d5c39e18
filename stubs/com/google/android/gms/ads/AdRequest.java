/* Stand-in for Google's ad SDK (stubs/): a request that no ad network receives. */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
