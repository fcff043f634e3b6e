package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function
/**
 * Function that extracts a Ride from a Pair<Ride, Boolean>.
 */
object RideExtractor : Function<Pair<Ride, Boolean>, Ride> {

    /**
     * Extracts the Ride from the pair.
     *
     * @param pair The Pair<Ride, Boolean> from which to extract the Ride.
     * @return The Ride from the pair.
     */
    override fun apply(pair: Pair<Ride, Boolean>): Ride {
        // The flag half is dropped; later steps receive only the ride.
        return pair.first
    }
}
