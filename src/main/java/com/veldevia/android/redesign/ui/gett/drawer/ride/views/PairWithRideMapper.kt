/*
 * Pairs each destination-update result with the ride captured at construction, giving the Pair of
 * result and Ride that ResultStateMapper casts its input to.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function
import unnamed.UpdateDestinationResult as UpdateDestinationResponse

class PairWithRideMapper<T : Any, R : Any>(private val ride: Ride) : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        return Pair(t as UpdateDestinationResponse, ride) as R
    }
}
