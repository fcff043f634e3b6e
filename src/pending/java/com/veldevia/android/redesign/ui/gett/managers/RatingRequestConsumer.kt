package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.fragments.order.Rating.RatingRequest
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.RideState
import io.reactivex.rxjava3.functions.Consumer as b80
/**
 * Consumer that sends a rating request for the ride.
 */
object RatingRequestConsumer : b80<Triple<RideState, Ride, UserSettings>> {

    /**
     * Accepts a triple for consumption.
     *
     * @param triple The Triple<RideState, Ride, UserSettings> to be consumed.
     */
    override fun accept(triple: Triple<RideState, Ride, UserSettings>) {
        val ride = triple.second
        // Only the ride is read; the state and settings are ignored, and the last argument is
        // always false.
        RatingRequest.send(ride.getId(), ride.getDriverId(), false)
    }
}
