package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.maps.model.LatLng
import unnamed.LocationProvider
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object UserLocationToLatLng : ValueMapper<UserLocation, LatLng> {
    /**
     * Prefers the provider's last fix and falls back to the argument; null when both lack one.
     */
    override fun apply(t: UserLocation): LatLng = LocationProvider.instance().lastLatLng() ?: t.toLatLng()
}
