/*
 * Replaces the static LocationServices factories under Robolectric with dynamic proxies. App code
 * that asks for a fused location client or a settings client therefore gets working objects. On
 * each call, the fused client reads the GPS fix from the Android LocationManager, so a test sets
 * the location through that manager. The settings client reports success.
 */
package com.veldevia.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * The device's fused location provider and location settings, which Google Play services gives on a phone and
 * Robolectric has not: the last location is the device's own fix (the one the test puts into its LocationManager).
 */
@Implements(LocationServices.class)
public class LocationDevice {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager device = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(LocationDevice.class.getClassLoader(),
            new Class<?>[] {FusedLocationProviderClient.class}, (client, method, args) -> {
                // Object's own methods are answered here, so the proxy works in equality checks
                // and hashing. toString, and any other Object method, returns a label.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? client == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(client) : "fused provider";
                }
                Location fix = device.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // Each interface call returns an already-completed Task. Only getLastLocation
                // carries the fix; every other call completes with a null result.
                return Tasks.forResult(method.getName().equals("getLastLocation") ? fix : null);
            });
    }

    /** The device's location settings: GPS and network location present and on. */
    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        // The constructor takes usable flags for GPS, network and BLE, then present flags in the
        // same order, so only BLE is false.
        LocationSettingsStates on = new LocationSettingsStates(true, true, false, true, true, false);
        // Each call, whatever its name, returns a Task that is already complete with a successful
        // response built on these states.
        return (SettingsClient) Proxy.newProxyInstance(LocationDevice.class.getClassLoader(),
            new Class<?>[] {SettingsClient.class}, (client, method, args) ->
                method.getDeclaringClass() == Object.class ? (method.getName().equals("equals") ? client == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(client) : "settings client")
                : Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, on))));
    }
}
