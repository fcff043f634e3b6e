package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function

/**
 * A missing ride, or a ride without a duration, gives 0L.
 */
object RideDurationMapper : Function<CurrentRide, LookingForTaxiView.Mode.Stop> {
    override fun apply(ride: CurrentRide) = LookingForTaxiView.Mode.Stop(ride.ride?.duration ?: 0L)
}
