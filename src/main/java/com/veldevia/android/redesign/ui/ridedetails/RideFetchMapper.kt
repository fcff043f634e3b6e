/*
 * For each incoming Long, whose value is ignored, requests details for the bound ride's id from
 * the view model's repository, drops states without ride data and emits the contained ride.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import unnamed.ReactiveSource
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

class RideFetchMapper(
    private val model: RideDetailsActivityViewModel,
    private val ride: Ride,
) : ThrowingFunction<Long, ReactiveSource<out Ride>> {

    override fun apply(t: Long): ReactiveSource<out Ride> = model.rideRepository
        .requestRideDetails(ride.id)
        .filter(RideDataPresentFilter)
        .map(RideDataExtractor)
}
