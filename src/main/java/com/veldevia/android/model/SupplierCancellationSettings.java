package com.veldevia.android.model;

import java.io.Serializable;

public class SupplierCancellationSettings implements Serializable {

    private static final long serialVersionUID = 3775159900387452820L;

    private long mPingAt;
    private int mThreshold;
    private int mIllBeRightThereThreshold;
    private long mIllBeRightThereAt;

    public long getPingAt() {
        return mPingAt;
    }

    public void setPingAt(long pingAt) {
        mPingAt = pingAt;
    }

	public int getThreshold() {
		return mThreshold;
	}

	public void setThreshold(int threshold) {
		mThreshold = threshold;
	}

    public int getIllBeRightThereThreshold() {
        return mIllBeRightThereThreshold;
    }

    public void setIllBeRightThereThreshold(int illBeRightThereThreshold) {
        this.mIllBeRightThereThreshold = illBeRightThereThreshold;
    }

    public long getIllBeRightThereAt() {
        return mIllBeRightThereAt;
    }

    public void setIllBeRightThereAt(long illBeRightThereAt) {
        mIllBeRightThereAt = illBeRightThereAt;
    }

    /**
     * Zero, which is the default, and any negative value both count as not set.
     */
    public boolean hasIllBeRightThereAt() {
        return mIllBeRightThereAt > 0;
    }
}
