/*
 * Casts a marker state to GpsMarker and returns its clickedMarkerLatLng; any other subtype throws
 * ClassCastException, so inputs must first pass GpsMarkerFilter.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.customviews.map.MarkerState.GpsMarker
import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Function

object GpsMarkerLocationMapper : Function<MarkerState, LatLng> {

    override fun apply(t: MarkerState): LatLng {

        return (t as GpsMarker).clickedMarkerLatLng
    }

}
