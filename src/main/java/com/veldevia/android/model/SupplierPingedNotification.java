package com.veldevia.android.model;

import unnamed.AnalyticsTracker;

/**
 * Notification that the supplier pinged the user. It may follow an
 * "I'll be right there" request by the user.
 */
public class SupplierPingedNotification extends RemoteNotification {

	private String mMessage;
	private int mRideId;
	private boolean mIllbeRightThereSent;

	/**
	 * Create a new SupplierPingedNotification with the specified data.
	 * 
	 * @param message
	 *            The message text.
	 * @param rideId
	 *            Current ride ID
	 * @param illbeRightThereSent
	 *            Whether "I'll be right there" was sent
	 */
	public SupplierPingedNotification(String message, int rideId, boolean illbeRightThereSent) {
		// Building an instance with illbeRightThereSent true reports the analytics event right
		// away. Each such instance reports once, so creating two for the same ping counts it
		// twice.
		this.mMessage = message;
        this.mRideId = rideId;
        mIllbeRightThereSent = illbeRightThereSent;
        if (illbeRightThereSent) {
            AnalyticsTracker.getInstance().onIllBeRightThereSent();
        }
	}

	@Override
	public int getType() {
		// The same constant is returned for every instance.
		return 11;
	}

	public int getRideId() {
		return mRideId;
	}

    public boolean isIllbeRightThereSent() {
        return mIllbeRightThereSent;
    }
}
