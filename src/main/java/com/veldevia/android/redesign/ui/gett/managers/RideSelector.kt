package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function
/**
 * Function that selects the Ride object from a Pair<Ride, Boolean>.
 */
object RideSelector : Function<Pair<Ride, Boolean>, Ride> {

    /**
     * Selects the Ride object from the pair.
     *
     * @param pair The Pair<Ride, Boolean> from which to select the Ride object.
     * @return The Ride object from the pair.
     */
    override fun apply(pair: Pair<Ride, Boolean>): Ride {
        // The Boolean is discarded and the same ride reference from the pair is returned.
        return pair.first
    }
}
