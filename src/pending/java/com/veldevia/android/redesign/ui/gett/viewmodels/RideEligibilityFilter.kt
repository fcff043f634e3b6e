package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * Passes rides that are dispatched and allow destination updates.
 */
object RideEligibilityFilter : ThrowingPredicate<Ride> {

    /**
     * Both flags must be true; either one being false drops the ride.
     */
    private fun isEligible(ride: Ride) = ride.isDispatched && ride.isUpdateDestinationEnable

    override fun test(t: Ride): Boolean = isEligible(t)
}
