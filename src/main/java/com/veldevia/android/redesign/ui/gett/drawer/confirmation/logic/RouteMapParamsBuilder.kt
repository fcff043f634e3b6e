/*
 * RxJava mapper that turns route parameters into a polyline map overlay command, either an empty
 * holder or an animated polyline built by MapHelper.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand

import unnamed.MapHelper
import unnamed.PolylineHolder
import io.reactivex.rxjava3.functions.Function
import unnamed.RouteLatLngListParams

object RouteMapParamsBuilder : Function<RouteLatLngListParams, MapOverlayCommand.Polyline> {
    override fun apply(listParams: RouteLatLngListParams): MapOverlayCommand.Polyline {
        // Because this is checked first, MapHelper is never given an empty route list, and
        // subscribers still receive a command.
        if (listParams.getRouteList().isEmpty()) {
            return MapOverlayCommand.Polyline(PolylineHolder())
        }
        // Pickup and destination are read through safe calls, so a missing geocode at any level
        // passes null instead of throwing.
        val polylineInterface = MapHelper.createAnimatedPolyline(
            listParams.getRouteList(),
            listParams.getPickupGeocode()?.gettAddress?.geocode?.effectiveLatLng,
            listParams.getDestinationGeocode()?.gettAddress?.geocode?.effectiveLatLng
        )
        polylineInterface.setWithPolylineAnimation(true)
        return MapOverlayCommand.Polyline(polylineInterface)
    }
}
