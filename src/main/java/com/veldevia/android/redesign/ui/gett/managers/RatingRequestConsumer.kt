package com.veldevia.android.redesign.ui.gett.managers

import unnamed.RatingReasonsHelper
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.RideState
import io.reactivex.rxjava3.functions.Consumer
/**
 * Consumer that loads the rating reasons for the ride.
 */
object RatingRequestConsumer : Consumer<Triple<RideState, Ride, UserSettings>> {

    /**
     * Accepts a triple for consumption.
     *
     * @param triple The Triple<RideState, Ride, UserSettings> to be consumed.
     */
    override fun accept(triple: Triple<RideState, Ride, UserSettings>) {
        val ride = triple.second
        // Only the ride is read; the state and settings are ignored. The rating reasons of the
        // ride's class are loaded for the ride, outside the summary screen (false).
        RatingReasonsHelper.checkRatingReasons(ride.getId(), ride.getRideCarClass(), false)
    }
}
