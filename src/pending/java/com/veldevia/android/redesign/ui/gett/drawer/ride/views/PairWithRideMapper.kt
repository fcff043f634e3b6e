package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function as Function3
import unnamed.UpdateDestinationResponse

/**
 * Pairs each response with the one ride given at construction.
 */
class PairWithRideMapper<T, R>(private val ride: Ride) : Function3<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        return Pair(t as UpdateDestinationResponse, ride) as R
    }
}
