/*
 * Serializable set of cancellation-fee settings filled through setters. The two Minutes getters
 * return their threshold divided by 60 and rounded, as text.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

import unnamed.Logger;

public class CancellationFee implements Serializable {

    private static final long serialVersionUID = 3764339630201246036L;

    private int mWaiveFeeForLateGreaterThanSeconds;

    private String mPolicyUrl;

    private int mFutureThreshold;

    private int mThreshold;

    public CancellationFee() {

    }

    public String getFutureThresholdMinutes() {
        // Math.round rounds half up: 90 gives 1.5 and "2", 89 gives "1", and 0 gives "0".
        return String.valueOf(Math.round((double) mFutureThreshold / 60.0));
    }

    public int getFutureThreshold() {
        return mFutureThreshold;
    }

    public String getPolicyUrl() {
        return mPolicyUrl;
    }

    public String getThresholdMinutes() {
        return String.valueOf(Math.round((double) mThreshold / 60.0));
    }

    public int getThreshold() {
        return mThreshold;
    }

    public int getWaiveFeeForLateGreaterThanSeconds() {
        return mWaiveFeeForLateGreaterThanSeconds;
    }

    public void setFutureThreshold(int futureThreshold) {
        mFutureThreshold = futureThreshold;
    }

    public void setPolicyUrl(String policyUrl) {
        // Every call logs the URL through Logger before storing it.
        Logger.log("policyUrl - " + policyUrl);

        mPolicyUrl = policyUrl;
    }

    public void setThreshold(int threshold) {
        mThreshold = threshold;
    }

    public void setWaiveFeeForLateGreaterThanSeconds(int waiveFeeForLateGreaterThanSeconds) {
        mWaiveFeeForLateGreaterThanSeconds = waiveFeeForLateGreaterThanSeconds;
    }

}
