/*
 * Gives true when the ride has no token yet, and false otherwise.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

object NoRideTokenMapper : Function<Ride, Boolean> {
    override fun apply(ride: Ride) = ride.token == null

}
