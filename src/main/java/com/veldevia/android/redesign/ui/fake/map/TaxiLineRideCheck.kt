package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository

/**
 * True only when all four hold: search-on-map state, pickedUp set, a TAXI_LINE request, and location
 * permission granted (as gett/map/TaxiLineVisibilityPredicate).
 */
val TaxiLineRideCheck =
    Function<Quadruple<GettStates, Boolean, RideRequestType, LocationRepository.UiStateItem>, Boolean> { (driveState, pickedUp, rideRequestType, userInfo) ->
        (driveState is GettStates.SearchOnMapState
                && pickedUp
                && rideRequestType == RideRequestType.TAXI_LINE
                && userInfo.isGranted())
    }
