// Stand-in for the ad service's SDK (an ad service is not rebuilt here): an ad request that is
// never sent. Only the members that the app calls.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * The stub ignores the device ID, whereas the real builder records it so that the device
		 * gets test ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
