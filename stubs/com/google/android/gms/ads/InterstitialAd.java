/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, which is not served here. An ad
 * service is not rebuilt: it reaches no network and fills no ad, so isLoaded stays false and
 * show shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * This drops the listener; the real SDK keeps it and calls it back.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
