package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.views.LookingForTaxiView
import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function

/**
 * A missing ride, or a ride without a duration, gives 0L.
 */
object RideDurationMapper : Function<CurrentRide, LookingForTaxiView.ViewMode.Stop> {
    override fun apply(ride: CurrentRide) = LookingForTaxiView.ViewMode.Stop(ride.ride?.duration ?: 0L)
}
