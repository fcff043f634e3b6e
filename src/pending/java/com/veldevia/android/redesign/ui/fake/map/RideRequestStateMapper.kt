package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object RideRequestStateMapper : Function<Pair<GettStates?, RideRequestType>, BaseMapViewModel.RouteButtonParams> {
    override fun apply(t: Pair<GettStates?, RideRequestType>): BaseMapViewModel.RouteButtonParams {
        val (state, type) = t

        // Route mode is on only for an Arrived state with a PWG request. A null state leaves it
        // off, and the gold colour is never on.
        return if (state is GettStates.Arrived) {
            when (type) {
                RideRequestType.PWG -> {
                    BaseMapViewModel.RouteButtonParams(
                        isRouteMode = true,
                        isGoldSchemeColor = false
                    )
                }
                else -> {
                    BaseMapViewModel.RouteButtonParams(
                        isRouteMode = false,
                        isGoldSchemeColor = false
                    )
                }
            }

        } else {
            BaseMapViewModel.RouteButtonParams(
                isRouteMode = false,
                isGoldSchemeColor = false
            )
        }
    }
}
