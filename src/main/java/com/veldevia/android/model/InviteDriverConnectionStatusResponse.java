/*
 * Holds the status text and order id of an invite-driver connection status as plain serializable
 * fields with getters and setters.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class InviteDriverConnectionStatusResponse implements Serializable {
    private String mStatus;
    private int mOrderId;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public void setOrderId(int order_id) {
        mOrderId = order_id;
    }
}
