/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics 1.x, a crash-reporting service that no
 * registry serves): only the static members the old screens call. Both hand on to the FirebaseCrashlytics
 * stand-in, its successor, so a message or exception is treated as the app's other crash reports are.
 */
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
