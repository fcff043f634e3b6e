/*
 * Flattens a Triple whose first element is a (GettStates, Boolean) pair into a Quadruple with the
 * shape that TaxiLineRideCheck destructures. The order is kept as state, Boolean, RideRequestType,
 * UiStateItem, so the pair's two parts become the first two slots.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository

val TripleToQuadrupleMapper = Function<Triple<Pair<GettStates, Boolean>, RideRequestType, LocationRepository.UiStateItem>, Quadruple<GettStates, Boolean, RideRequestType, LocationRepository.UiStateItem>> {
        Quadruple(it.first.first, it.first.second, it.second, it.third)
    }
