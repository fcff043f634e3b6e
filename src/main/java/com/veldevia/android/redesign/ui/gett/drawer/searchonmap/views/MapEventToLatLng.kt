/*
 * Reads clickedMarkerLatLng from a MarkerState; the cast throws ClassCastException unless the
 * state is a GpsMarker, the only case MapEventTypeFilter admits.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object MapEventToLatLng : Function<MarkerState, LatLng> {
    override fun apply(it: MarkerState): LatLng = (it as MarkerState.GpsMarker).clickedMarkerLatLng
}
