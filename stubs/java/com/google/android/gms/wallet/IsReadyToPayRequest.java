/*
 * Stand-in for com.google.android.gms.wallet.IsReadyToPayRequest of Google Play Services Wallet
 * (com.google.android.gms:play-services-wallet), which no registry here serves. Only the members
 * the app calls: the request is the Google Pay API JSON it was built from.
 */
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }

    public String toJson() {
        return json;
    }
}
