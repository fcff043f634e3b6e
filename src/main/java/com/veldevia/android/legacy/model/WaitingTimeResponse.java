package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Holds the labels, URL and ping time of a waiting-time reply. The setters store values as given,
 * without checks.
 */
public class WaitingTimeResponse implements Serializable
{

    private static final long serialVersionUID = 8469862757638614334L;

    private String mMainLabel;
    private String mSecondaryLabel;
    private String mWaitingTimeUrl;
    private long mPingAt;



    public void setMainLabel(String text)
    {
        mMainLabel = text;
    }

    public void setPingAt(long pingAt)
    {
        mPingAt = pingAt;
    }

    public void setSecondaryLabel(String text)
    {
        mSecondaryLabel = text;
    }

    public void setWaitingTimeUrl(String url)
    {
        mWaitingTimeUrl = url;
    }



    /** The main label (the waiting-time title). */
    public String getMainLabel()
    {
        return mMainLabel;
    }

    /** The secondary label (the waiting-time subtitle). */
    public String getSecondaryLabel()
    {
        return mSecondaryLabel;
    }

    /** The URL of the waiting-time information page. */
    public String getWaitingTimeUrl()
    {
        return mWaitingTimeUrl;
    }

    /** When the waiting time started counting (the ping time). */
    public long getPingAt()
    {
        return mPingAt;
    }

    // When the paid waiting started (ms; 0: not started); the ride screen sets it back to 0 when the
    // rider's arrival could not be sent. No answer parsed here carries it.
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
