package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object UserLocationToLatLng : ValueMapper<UserLocation, LatLng> {
    /**
     * The argument's own point, so each location of a stream maps to its own coordinates.
     */
    override fun apply(t: UserLocation): LatLng = t.toLatLng()
}
