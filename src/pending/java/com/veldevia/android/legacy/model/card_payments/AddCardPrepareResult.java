package com.veldevia.android.legacy.model.card_payments;

import java.io.Serializable;

import unnamed.PaymentGateways;

/**
 * Serializable, so PaymentGateways and any field added later must also be serializable.
 */
public class AddCardPrepareResult implements Serializable {
    private PaymentGateways gateways;
    private String rc;
    private String requestId;
    private String[] requieredGateways;
    /**
     * Public field read and written directly, with no accessors.
     */
    public long addTimeout;

    public PaymentGateways getGateways() {
        return gateways;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it change this object.
     */
    public String[] getRequieredGateways() {
        return requieredGateways;
    }

    public void setGateways(PaymentGateways gateways) {
        this.gateways = gateways;
    }

    public void setResponseCode(String responseCode) {
        this.rc = responseCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequieredGateways(String[] requieredGateways) {
        this.requieredGateways = requieredGateways;
    }
}
