// Stands in for Braintree's device-data collector (com.braintreepayments.api.data, not served): collects nothing.
package com.braintreepayments.api.data;

import android.app.Activity;

public class BraintreeData {

    public BraintreeData(Activity activity, String merchantId, String collectorUrl) {
    }

    /** No device data is collected: an empty string. */
    public String collectDeviceData() {
        return "";
    }
}
