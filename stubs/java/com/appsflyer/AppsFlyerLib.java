/*
 * Stand-in for com.appsflyer.AppsFlyerLib of the AppsFlyer attribution SDK, which no registry
 * serves. The app reads only the install's AppsFlyer id to send it with its requests; here the id
 * is a random one made on the first call and kept in the app's preferences, so it stays the same
 * for the install. Nothing is sent anywhere.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {

    private static final String PREFERENCES = "appsflyer";
    private static final String KEY_UID = "uid";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uid = preferences.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            preferences.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    // The SDK's old static calls (MarketingHelper): the key and the app's user id are kept; tracking sends nothing.
    private static String appsFlyerKey;
    private static String appUserId;

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static synchronized String getAppUserId() {
        return appUserId;
    }

    public static synchronized void setAppUserId(String id) {
        appUserId = id;
    }

    public static void sendTracking(Context context) {
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
    }
}
