/*
 * Takes the ride out of a Unit and ride pair, ignoring the Unit.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

object RideFromUnitPairExtractor : Function<Pair<Unit, Ride>, Ride> {
    override fun apply(it: Pair<Unit, Ride>) = it.second
}
