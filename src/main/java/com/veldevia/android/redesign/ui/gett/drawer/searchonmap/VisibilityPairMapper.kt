/*
 * Pairs a SearchOnMapState with ShowState and itself, and any other state with HideState and null.
 * The ShowState argument is false only for a ride request while FtuGate is enabled.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.FtuGate

internal object VisibilityPairMapper :
    Function<GettStates, Pair<SheetVisibility, GettStates.SearchOnMapState?>> {
    override fun apply(it: GettStates) = when (it) {
        is GettStates.SearchOnMapState -> SheetVisibility.ShowState(it.isRideRequest().not() || FtuGate.isEnabled.not()) to it
        else -> SheetVisibility.HideState() to null
    }
}
