/*
 * Holds three process-wide first-time flags and fetches the advertising ID for analytics. Each
 * flag is a static boolean that starts false and changes only through its setter. The flags have
 * no synchronization and start over at false whenever the process restarts.
 */
package com.veldevia.android.analytics;

import com.veldevia.android.legacy.GettApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class ClientEventsUtils {
    private static boolean isPickupLocationEnabledFirstTime;
    private static boolean isLocationFoundFirstTime;
    private static boolean isClassesLoadedFirstTime;

    public static boolean isPickupLocationEnabledFirstTime() {
        return isPickupLocationEnabledFirstTime;
    }

    public static void setPickupLocationEnabledFirstTime(boolean pickupLocationEnabledFirstTime) {
        ClientEventsUtils.isPickupLocationEnabledFirstTime = pickupLocationEnabledFirstTime;
    }

    public static boolean isLocationFoundFirstTime() {
        return isLocationFoundFirstTime;
    }

    public static void setLocationFoundFirstTime(boolean locationFoundFirstTime) {
        ClientEventsUtils.isLocationFoundFirstTime = locationFoundFirstTime;
    }

    public static boolean isClassesLoadedFirstTime() {
        return isClassesLoadedFirstTime;
    }

    public static void setClassesLoadedFirstTime(boolean classesLoadedFirstTime) {
        ClientEventsUtils.isClassesLoadedFirstTime = classesLoadedFirstTime;
    }

    /**
     * Returns the advertising ID, or null when the lookup throws; every exception, such as Play
     * services being unavailable, is swallowed. The library call can block, so it belongs off the
     * main thread.
     */
    public static String getGaid() {
        String result = null;
        AdvertisingIdClient.Info adInfo;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GettApplication.getContext());
            result = adInfo.getId();
        } catch (Exception ignored) {
        }

        return result;
    }
}
