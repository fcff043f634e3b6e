/*
 * Returns true for a ride with no driver yet, that is, when getDriver() yields null.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

internal object NullRideFilter : Function<Ride, Boolean> {
    override fun apply(ride: Ride): Boolean = ride.getDriver() == null
}
