/*
 * Holds what a prepare-to-add-card call returns: gateway configs, a request id, the names of
 * required gateways and a timeout, all filled through setters or direct field access.
 */
package com.veldevia.android.legacy.model.card_payments;

import java.io.Serializable;

import unnamed.GatewayConfigs;

/**
 * Serializable, so the gateways and any field added later must also be serializable.
 */
public class AddCardPrepareResult implements Serializable {
    private GatewayConfigs gateways;
    private String rc;
    private String requestId;
    /**
     * The setter stores the caller's array and the getter returns that same array, so changes to
     * it show in this object.
     */
    private String[] requieredGateways;
    public long addTimeout;

    public GatewayConfigs getGateways() {
        return gateways;
    }

    public String getRequestId() {
        return requestId;
    }

    public String[] getRequieredGateways() {
        return requieredGateways;
    }

    public void setGateways(GatewayConfigs gateways) {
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
