/*
 * RxJava mapper that casts a MarkerState to GpsMarker and returns its clicked position; any other
 * subtype throws, and MarkerTypeFilter screens those out.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Function

object MarkerPositionMapper : Function<MarkerState, LatLng> {
    override fun apply(it: MarkerState): LatLng = (it as MarkerState.GpsMarker).clickedMarkerLatLng
}
