/*
 * Decides whether the taxi-line element shows, using the flattened state, enabled flag, request
 * type and permission item, and emits a Boolean for each value.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.LocationRepository
import io.reactivex.rxjava3.functions.Function

object TaxiLineVisibilityPredicate : Function<Quadruple<GettStates, Boolean, RideRequestType, LocationRepository.UiStateItem>, Boolean> {
    override fun apply(quadruple: Quadruple<GettStates, Boolean, RideRequestType, LocationRepository.UiStateItem>): Boolean {
        val (state, enabled, type, permissionStatus) = quadruple
        // All four conditions must hold. For example, TAXI_LINE on search-on-map with the flag set
        // still gives false when permission is not granted.
        return state is GettStates.SearchOnMapState &&
                enabled &&
                type == RideRequestType.TAXI_LINE &&
                permissionStatus.isGranted()
    }
}
