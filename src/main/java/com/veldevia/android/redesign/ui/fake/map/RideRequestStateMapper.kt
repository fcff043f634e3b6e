/*
 * Turns a nullable GettStates and a RideRequestType into a LocateButtonVisibility, imported here
 * under the RouteButtonParams alias. Each call builds a new result object and keeps no state
 * between calls. The state is checked before the request type is looked at.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateButtonVisibility as RouteButtonParams
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object RideRequestStateMapper : Function<Pair<GettStates?, RideRequestType>, RouteButtonParams> {
    override fun apply(t: Pair<GettStates?, RideRequestType>): RouteButtonParams {
        // The destructured state may be null, and a null fails the is-check below.
        val (state, type) = t

        // The button shows only for a search-on-map state with a PWG request. A null state leaves it
        // hidden, and it never animates.
        return if (state is GettStates.SearchOnMapState) {
            when (type) {
                RideRequestType.PWG -> {
                    RouteButtonParams(
                        show = true,
                        isAnimation = false
                    )
                }
                else -> {
                    // Any request type other than PWG lands here, for example a search-on-map
                    // state with a non-PWG request.
                    RouteButtonParams(
                        show = false,
                        isAnimation = false
                    )
                }
            }

        } else {
            RouteButtonParams(
                show = false,
                isAnimation = false
            )
        }
    }
}
