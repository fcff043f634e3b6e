package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.managers.ride.RideEvents
import io.reactivex.rxjava3.functions.Predicate
/**
 * Predicate that passes finished, non-cancelled rides other than the last handled one.
 */
object StatusChangeFilter : Predicate<RideEvents.Status> {

    /**
     * Checks whether the status holds a finished, non-cancelled ride that was not handled yet.
     *
     * @param status The RideEvents.Status to test.
     * @return true if the status should be handled, false otherwise.
     */
    override fun test(status: RideEvents.Status): Boolean {
        // The type check comes first so the later checks can read status.ride via smart cast;
        // comparing with lastRideId skips a ride already handled.
        return status is RideEvents.Status.Finished &&
                !status.ride.isCancelled() &&
                RidePresenterManager.lastRideId != status.ride.getId()
    }
}
