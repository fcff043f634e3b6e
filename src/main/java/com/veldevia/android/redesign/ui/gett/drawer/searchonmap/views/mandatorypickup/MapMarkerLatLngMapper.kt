/*
 * Rx mapper that turns a marker state into the coordinates of the clicked marker.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

internal object MapMarkerLatLngMapper : Function<MarkerState, LatLng> {
    @Throws(Throwable::class)
    override fun apply(clickedParams: MarkerState): LatLng {
        // The cast throws ClassCastException unless the state is a DynamicMarker, the only kind
        // MapMarkerClickFilter admits.
        return (clickedParams as MarkerState.DynamicMarker).clickedMarkerLatLng
    }
}
