/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics, a crash-reporting
 * service): only the members the app calls. No report leaves the device; while collection is enabled, messages,
 * exceptions, keys and the user id are written to the log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> keys = new LinkedHashMap<>();
    private boolean collectionEnabled = true;
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.i(TAG, message);
        }
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.w(TAG, "user " + userId + " keys " + keys, throwable);
        }
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public void setUserId(String id) {
        userId = id;
    }
}
