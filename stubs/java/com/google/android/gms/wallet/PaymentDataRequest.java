/*
 * Stand-in for com.google.android.gms.wallet.PaymentDataRequest of Google Play Services Wallet
 * (com.google.android.gms:play-services-wallet), which no registry here serves. Only the members
 * the app calls: the request is the Google Pay API JSON it was built from.
 */
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
