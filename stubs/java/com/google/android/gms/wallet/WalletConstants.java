/*
 * Stand-in for com.google.android.gms.wallet.WalletConstants of Google Play Services Wallet
 * (com.google.android.gms:play-services-wallet), which no registry here serves. Only the constants
 * the app reads, with the values the SDK gives them.
 */
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
