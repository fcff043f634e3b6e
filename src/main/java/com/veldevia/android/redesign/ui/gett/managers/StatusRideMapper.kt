package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.managers.ride.RideEvents
import io.reactivex.rxjava3.functions.Function
/**
 * Function that maps the RideEvents.Status to a Ride object.
 */
object StatusRideMapper : Function<RideEvents.Status, Ride> {

    /**
     * Returns the ride held by a finished status.
     *
     * @param status The status to map.
     * @return The ride of the status.
     */
    override fun apply(status: RideEvents.Status): Ride {
        // The cast throws ClassCastException for any non-Finished status, so this must run only
        // after a filter that passes only Finished.
        return (status as RideEvents.Status.Finished).ride
    }
}
