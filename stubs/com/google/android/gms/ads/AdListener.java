/*
 * Stand-in for the Google Mobile Ads SDK's AdListener, which is not served here. The stand-in
 * InterstitialAd fills no ad, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
