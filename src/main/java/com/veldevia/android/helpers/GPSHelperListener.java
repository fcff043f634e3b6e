/*
 * Callbacks a GPS helper uses to report provider availability, location updates with a status
 * code, and failures.
 */
package com.veldevia.android.helpers;

import android.location.Location;

/**
 * 
 * GPSHelper class listener.
 *
 */
public interface GPSHelperListener {

    void onProvidersUnavailable();

    void onGPSUnavailable();

    void onProvidersReady();

    void onLocationUpdate(Location location, int status);

    void onLocationUpdateFailed();

}
