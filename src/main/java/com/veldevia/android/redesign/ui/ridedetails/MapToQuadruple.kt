/*
 * Flattens a triple whose first element is a ride paired with an Int into one Quadruple of ride,
 * Int, settings and state, keeping that order, so later stream steps can read four flat fields.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object MapToQuadruple :
    Function<Triple<Pair<Ride, Int>, UserSettings, GettStates>, Quadruple<Ride, Int, UserSettings, GettStates>> {
    override fun apply(triple: Triple<Pair<Ride, Int>, UserSettings, GettStates>): Quadruple<Ride, Int, UserSettings, GettStates> {
        return Quadruple(triple.first.first, triple.first.second, triple.second, triple.third)
    }
}
