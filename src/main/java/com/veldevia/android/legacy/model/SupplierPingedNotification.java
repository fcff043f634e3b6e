package com.veldevia.android.legacy.model;

/**
 * Made by fromJson for type "supplier_pinged"; getType returns 11.
 */
public class SupplierPingedNotification extends RemoteNotification {
    private String mMessage;
    private long mRideId;
    private boolean mIllbeRightThereSent;
    
	public SupplierPingedNotification(String message, long rideId, boolean illbeRightThereSent) {
		mMessage = message;
		mRideId = rideId;
		mIllbeRightThereSent = illbeRightThereSent;
	}
	
	@Override
	public int getType() {
		return 11;
	}

	public boolean isIllBeRightThereSent() {
		return mIllbeRightThereSent;
	}
	
	public long getRideId(){
		return mRideId;
	}
}
