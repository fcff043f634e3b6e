/*
 * Sealed result for a clicked map marker: either a dynamic marker carrying a snap flag, or a GPS
 * marker.
 */
package com.veldevia.android.redesign.ui.customviews.map

import com.google.android.gms.maps.model.LatLng

sealed class MarkerState {
    data class DynamicMarker(val clickedMarkerLatLng: LatLng, val isSnap: Boolean) : MarkerState()
    data class GpsMarker(val clickedMarkerLatLng: LatLng) : MarkerState()
}
