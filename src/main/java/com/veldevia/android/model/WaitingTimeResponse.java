/*
 * Holds a waiting-time reply: a URL, a main and a secondary label, and a ping time as a long, each
 * with a plain getter and setter. Nothing here checks or converts the values. Unset strings are
 * null and the ping time is zero.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class WaitingTimeResponse implements Serializable {

    private static final long serialVersionUID = 8469862757638614334L;

    private String mWaitingTimeUrl;

    private String mMainLabel;

    private String mSecondaryLabel;

    private long mPingAt;

    public long getPingAt() {
        return mPingAt;
    }

    public void setPingAt(long mPingAt) {
        this.mPingAt = mPingAt;
    }

    public String getMainLabel() {
        return mMainLabel;
    }

    public void setMainLabel(String mMainLabel) {
        this.mMainLabel = mMainLabel;
    }

    public String getSecondaryLabel() {
        return mSecondaryLabel;
    }

    public void setSecondaryLabel(String mSecondaryLabel) {
        this.mSecondaryLabel = mSecondaryLabel;
    }

    public String getWaitingTimeUrl() {
        return mWaitingTimeUrl;
    }

    public void setWaitingTimeUrl(String mWaitingTimeUrl) {
        this.mWaitingTimeUrl = mWaitingTimeUrl;
    }

}
