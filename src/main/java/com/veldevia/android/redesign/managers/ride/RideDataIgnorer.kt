/*
 * Discards a failed parse result and emits Unit as a plain failure signal.
 */
package com.veldevia.android.redesign.managers.ride

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function
object RideDataIgnorer : Function<CurrentRide, Unit> {
    override fun apply(ride: CurrentRide) {
    }
}
