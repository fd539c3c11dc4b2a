/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served here. An ad service
 * is not rebuilt: this request carries nothing and reaches no network.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
