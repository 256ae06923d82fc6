// Stand-in for the ad service's full-screen ad: it loads and shows no ad. Only the members that the
// app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * The stub does nothing, whereas the real InterstitialAd shows the ad it has loaded on the
	 * full screen.
	 */
	public void show() {
	}
}
