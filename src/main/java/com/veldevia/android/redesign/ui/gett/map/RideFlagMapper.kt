package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

internal object RideFlagMapper : Function<Ride, Boolean> {
    /**
     * True unless the ride is one of a low-tech fleet that cannot be tracked (Ride.isLowTechUntrackable).
     */
    override fun apply(it: Ride): Boolean = !it.isLowTechUntrackable
}
