/*
 * Maps a current ride to a (present, in progress) pair of flags.
 */
package com.veldevia.android.redesign.ui.fake

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function

object CurrentRidePairMapper : Function<CurrentRide, Pair<Boolean, Boolean>> {

    /**
     * Absent gives (false, false); present with a null ride gives (true, false).
     */
    override fun apply(ride: CurrentRide) =
        if (ride.isPresent()) Pair(
            ride.isPresent(),
            ride.ride?.isInProgress() ?: false
        ) else Pair(
            false,
            false
        )

}
