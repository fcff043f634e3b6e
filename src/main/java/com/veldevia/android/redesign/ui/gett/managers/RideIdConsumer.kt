package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Consumer
/**
 * Consumer that remembers the ID of the last handled ride.
 */
object RideIdConsumer : Consumer<Ride> {

    /**
     * Stores the ride's ID as the last handled one.
     *
     * @param ride The Ride to be consumed.
     */
    override fun accept(ride: Ride) {
        // StatusChangeFilter compares against this ID to skip a ride already handled.
        RidePresenterManager.lastRideId = ride.getId()
    }
}
