/*
 * Keeps the ride from a state and ride pair, discarding the state that came with it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

object RideFromStatePairExtractor : Function<Pair<RideState, Ride>, Ride> {
    override fun apply(it: Pair<RideState, Ride>) = it.second
}
