/*
 * Combines a flag and a user-location event into an animated button state. The button is shown
 * only when the flag is false and the map is off the user's location.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function
import unnamed.MapEvents

internal object ZipStatusMapper : Function<Pair<Boolean, MapEvents.MapOnUserLocationParams>, BaseMapViewModel.LocateButtonVisibility> {
    override fun apply(pair: Pair<Boolean, MapEvents.MapOnUserLocationParams>): BaseMapViewModel.LocateButtonVisibility {
        val flagNegated = !pair.first
        val locationNegated = !pair.second.isOnUserLocation
        // For example, (false, onUserLocation=false) shows the button, while (true, any) and
        // (false, onUserLocation=true) hide it.
        return BaseMapViewModel.LocateButtonVisibility(locationNegated && flagNegated, true)
    }
}
