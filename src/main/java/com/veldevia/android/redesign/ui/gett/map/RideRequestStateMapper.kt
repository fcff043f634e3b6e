/*
 * Decides locate-button visibility from the map state and the ride request type. Only a
 * search-on-map state paired with a PWG request sets the first flag. Every other combination hides
 * both, including search-on-map with TAXI_LINE or NONE.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object RideRequestStateMapper : Function<Pair<GettStates, RideRequestType>, BaseMapViewModel.LocateButtonVisibility> {
    override fun apply(pair: Pair<GettStates, RideRequestType>): BaseMapViewModel.LocateButtonVisibility {
        val state = pair.first
        val type = pair.second

        return when {
            // Search-on-map state with a PWG ride request
            state is GettStates.SearchOnMapState &&
                    type == RideRequestType.PWG ->
                BaseMapViewModel.LocateButtonVisibility(true, false)

            // Default case: Hide everything
            else -> BaseMapViewModel.LocateButtonVisibility(false, false)
        }
    }
}
