package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Function as QV0
import unnamed.RouteLatLngListParams

object ListItemsExtractor : QV0<RouteLatLngListParams, List<LatLng>> {
    override fun apply(list: RouteLatLngListParams): List<LatLng> {
        // Returns fullRoute, not routeList, which is the same field NonEmptyListFilter checks.
        return list.getFullRoute()
    }
}
