/*
 * Callbacks through which location code reports updates with accuracy, the first position,
 * failures with or without settings state, missing providers and the need for permission.
 */
package com.veldevia.android.helpers;

import android.location.Location;

import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.maps.model.LatLng;

public interface ILocationHelperListener {
	void onLocationUpdate(Location location, int accuracy);
	void onLocationUpdateFailed();
	void onInitialLocationReady(LatLng latLng);
	void onLocationUpdateFailed(final LocationSettingsStates locationSettingsStates,
							final Location lastKnownLocation);
	void onProvidersUnavailable();
	void onRequestLocationPermission();
}
