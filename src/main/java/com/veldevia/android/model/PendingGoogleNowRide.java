/*
 * Holds pickup and destination as two Base64 strings, set once in the constructor and returned
 * unchanged by the getters.
 */
package com.veldevia.android.model;

public class PendingGoogleNowRide {
	private String mPickupBase64;
	private String mDestinationBase64;

	public PendingGoogleNowRide(String pickupBase64, String destinationBase64) {
		mPickupBase64 = pickupBase64;
		mDestinationBase64 = destinationBase64;
	}

	public String getPickupBase64() {
		return mPickupBase64;
	}

	public String getDestinationBase64() {
		return mDestinationBase64;
	}
}
