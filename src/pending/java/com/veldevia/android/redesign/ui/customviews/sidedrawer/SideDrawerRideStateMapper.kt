/*
 * Builds DrawerItemsState from a (Unit, RideState, UserSettings) triple, passing the settings
 * through and taking the ride id from the current ride.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.composeables.DrawerComposables
import io.reactivex.rxjava3.functions.Function as MapFunction
import unnamed.RideState

object SideDrawerRideStateMapper : MapFunction<
    Triple<Unit, RideState, UserSettings>,
    DrawerComposables.DrawerItemsState
    > {

    // The Unit value is ignored; when there is no ride, rideId is null.
    override fun apply(
        t: Triple<Unit, RideState, UserSettings>
    ): DrawerComposables.DrawerItemsState =
        DrawerComposables.DrawerItemsState(
            settings = t.third,
            rideId = t.second.getRide()?.getId(),
        )
}
