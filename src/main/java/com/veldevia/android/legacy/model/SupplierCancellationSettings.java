/*
 * Holds two time values and two thresholds read by code outside this class, all plain getters and
 * setters without checks. Every field starts at zero until it is set.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class SupplierCancellationSettings implements Serializable {
	private static final long serialVersionUID = 3775159900387452820L;

	private long mPingAt;
	private long mIllBeRightThereAt;
	
	private int mThreshold;
	private int mIllBeRightThereThreshold;
	
	public long getIllBeRightThereAt() {
		return mIllBeRightThereAt;
	}

	public int getIllBeRightThereThreshold() {
		return mIllBeRightThereThreshold;
	}

	public long getPingAt() {
		return mPingAt;
	}
    
	public int getThreshold() {
		return mThreshold;
	}
	
	/**
	 * Only a positive value turns this on, so a setting never set stays at 0 and counts as
	 * disabled, as does a negative one.
	 */
	public boolean isIllBeRightThereEnabled(){
		return mIllBeRightThereAt > 0;
	}

	public void setIllBeRightThereAt(long illBeRightThereAt) {
		mIllBeRightThereAt = illBeRightThereAt;
	}

	public void setIllBeRightThereThreshold(int illBeRightThereThreshold) {
		mIllBeRightThereThreshold = illBeRightThereThreshold;
	}

	public void setPingAt(long pingAt) {
		mPingAt = pingAt;
	}

	public void setThreshold(int threshold) {
		mThreshold = threshold;
	}
}
