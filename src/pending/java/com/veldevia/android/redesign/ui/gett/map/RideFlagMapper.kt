package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

internal object RideFlagMapper : Function<Ride, Boolean?> {
    /**
     * The result is nullable. A null from isLocationTrackingEnabled() is passed on unchanged.
     */
    override fun apply(it: Ride): Boolean? = it.isLocationTrackingEnabled()
}
