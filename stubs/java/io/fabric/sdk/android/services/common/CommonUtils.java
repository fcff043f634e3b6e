/*
 * Stand-in for io.fabric.sdk.android.services.common.CommonUtils of the Fabric SDK, which no
 * registry serves any more. Only the member the app calls: g(Context), kept under its minified
 * name, answers whether Google Play services are available on the device.
 */
package io.fabric.sdk.android.services.common;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class CommonUtils {

    public static boolean g(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
