/*
 * RxJava mapper that takes route parameters and emits the list from getFullRoute(), so later steps
 * see only the route points.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Function
import unnamed.RouteLatLngListParams

object ListItemsExtractor : Function<RouteLatLngListParams, List<LatLng>> {
    override fun apply(list: RouteLatLngListParams): List<LatLng> {
        return list.getFullRoute()
    }
}
