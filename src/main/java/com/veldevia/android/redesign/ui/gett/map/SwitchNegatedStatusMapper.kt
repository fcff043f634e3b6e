/*
 * Gives the same mapping as NegatedStatusMapper: each user-location event becomes an animated
 * button state, shown only when the map is off the user's location.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function
import unnamed.MapEvents

internal object SwitchNegatedStatusMapper : Function<MapEvents.MapOnUserLocationParams, BaseMapViewModel.LocateButtonVisibility> {
    override fun apply(
        it: MapEvents.MapOnUserLocationParams
    ): BaseMapViewModel.LocateButtonVisibility = BaseMapViewModel.LocateButtonVisibility(
        show = !it.isOnUserLocation, isAnimation = true)
}
