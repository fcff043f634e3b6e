/*
 * Maps each user-location event to an animated locate-button state. The button is shown when the
 * map is not on the user's location and hidden when it is.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function
import unnamed.MapEvents

internal object NegatedStatusMapper : Function<MapEvents.MapOnUserLocationParams, BaseMapViewModel.LocateButtonVisibility> {
    override fun apply(
        it: MapEvents.MapOnUserLocationParams
    ): BaseMapViewModel.LocateButtonVisibility = BaseMapViewModel.LocateButtonVisibility(
        show = !it.isOnUserLocation, isAnimation = true)

}
