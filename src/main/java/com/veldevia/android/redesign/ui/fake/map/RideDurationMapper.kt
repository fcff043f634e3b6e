package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function

/**
 * Stop carries the ride id in this tree (as FakeMapViewModel passes it); a missing ride gives 0L.
 */
object RideDurationMapper : Function<CurrentRide, LookingForTaxiView.Mode.Stop> {
    override fun apply(ride: CurrentRide) = LookingForTaxiView.Mode.Stop(ride.ride?.getId() ?: 0L)
}
