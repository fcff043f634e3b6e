/*
 * Stand-in for com.appboy.push.AppboyNotificationUtils of the Appboy (now Braze) marketing SDK, which no
 * registry serves: recognises the SDK's silent uninstall-tracking push and opens the app for an opened
 * notification (the SDK opens the notification's deep link, else the app's launcher screen; with no SDK
 * there is no deep link, so the launcher screen opens).
 */
package com.appboy.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class AppboyNotificationUtils {

    private AppboyNotificationUtils() {
    }

    /** The SDK's silent push that only checks whether the app is still installed. */
    public static boolean isUninstallTrackingPush(Bundle extras) {
        return extras != null && extras.containsKey("appboy_uninstall_tracking");
    }

    /** Opens the app's launcher screen for an opened notification, with the notification's extras. */
    public static void routeUserWithNotificationOpenedIntent(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (intent != null && intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(launch);
    }
}
