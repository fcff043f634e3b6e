// Stands in for Braintree's collector environments (com.braintreepayments.api.data, not served): no collector is reached.
package com.braintreepayments.api.data;

public enum BraintreeEnvironment {
    PRODUCTION;

    /** No collector: an empty address. */
    public String getCollectorUrl() {
        return "";
    }
}
