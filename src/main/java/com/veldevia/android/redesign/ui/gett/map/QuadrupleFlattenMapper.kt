/*
 * Flattens a nested state-and-flag pair, of the shape StatePairMapper builds, into a four-field
 * Quadruple so that TaxiLineVisibilityPredicate can destructure every value at once.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.LocationRepository
import io.reactivex.rxjava3.functions.Function

// Triple((A, B), C, D) → Quadruple(A, B, C, D)
object QuadrupleFlattenMapper : Function<Triple<Pair<GettStates, Boolean>, RideRequestType, LocationRepository.UiStateItem>, Quadruple<GettStates, Boolean, RideRequestType, LocationRepository.UiStateItem>> {
    /**
     * Order is preserved: the state and flag become fields one and two, the request type becomes
     * third, and the permission item becomes fourth.
     */
    override fun apply(it: Triple<Pair<GettStates, Boolean>, RideRequestType, LocationRepository.UiStateItem>): Quadruple<GettStates, Boolean, RideRequestType, LocationRepository.UiStateItem> =
        Quadruple(
            it.first.first,
            it.first.second,
            it.second,
            it.third
        )
}
