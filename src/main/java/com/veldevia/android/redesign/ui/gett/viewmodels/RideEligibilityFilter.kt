package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes rides of the dispatch flow whose destination may be edited.
 */
object RideEligibilityFilter : Predicate<Ride> {

    /**
     * Both flags must be true; either one being false drops the ride.
     */
    private fun isEligible(ride: Ride) = ride.isDispatchFlow && ride.isDestinationEditable

    override fun test(t: Ride): Boolean = isEligible(t)
}
