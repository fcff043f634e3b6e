package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository

/**
 * True only when all four hold: Arrived state, pickedUp set, a TAXI_LINE request, and taxi line
 * enabled for the user.
 */
val TaxiLineRideCheck =
    Function<Quadruple<GettStates, Boolean, RideRequestType, LocationRepository.Info>, Boolean> { (driveState, pickedUp, rideRequestType, userInfo) ->
        (driveState is GettStates.Arrived
                && pickedUp
                && rideRequestType == RideRequestType.TAXI_LINE
                && userInfo.isTaxiLineEnabled)
    }
