package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Status and order id of an invite-driver connection. orderId is 0 and status null until set.
 */
public class InviteDriverConnectionStatusResponse implements Serializable {

    private String mStatus;
    private long mOrderId;

    public long getOrderId() {
        return mOrderId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setOrderId(long orderId) {
        mOrderId = orderId;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * When the invite expires. Nothing in this tree's parsers reads it from the server yet, so it
     * stays 0 unless set.
     */
    private long mExpiryTime;

    public long getExpiryTime() {
        return mExpiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        mExpiryTime = expiryTime;
    }
}
