package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.maps.model.LatLng
import unnamed.LocationProvider
import unnamed.ValueMapper

internal object UserLocationToLatLng : ValueMapper<UserLocation, LatLng?> {
    /**
     * Prefers the provider's last fix and falls back to the argument; null when both lack one.
     */
    override fun apply(t: UserLocation): LatLng? = LocationProvider.instance().lastLatLng() ?: t.toLatLng()
}
