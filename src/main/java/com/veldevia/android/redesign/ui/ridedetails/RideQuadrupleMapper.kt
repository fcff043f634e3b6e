/*
 * Flattens an Int paired with a ride, Long and settings triple into one quadruple in the same
 * order, so (4, (ride, 10, settings)) becomes (4, ride, 10, settings), the shape
 * RideQuadrupleLogger takes.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object RideQuadrupleMapper :
    ThrowingFunction<Pair<Int, Triple<Ride, Long, UserSettings>>, Quadruple<Int, Ride, Long, UserSettings>> {

    override fun apply(t: Pair<Int, Triple<Ride, Long, UserSettings>>): Quadruple<Int, Ride, Long, UserSettings> = Quadruple(t.first, t.second.first, t.second.second, t.second.third)
}
