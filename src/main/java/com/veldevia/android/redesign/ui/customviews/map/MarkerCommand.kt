/*
 * Closed set of requests about a map marker: update its settings, follow, change icon, clear, or
 * set a route.
 */
package com.veldevia.android.redesign.ui.customviews.map

import com.google.android.gms.maps.model.LatLng
import unnamed.DynamicMarkerSettings

sealed class MarkerCommand {
    data class Update(val dynamicMarkerSettings: DynamicMarkerSettings) : MarkerCommand()
    /**
     * markerId is nullable, so this request may name no marker to follow.
     */
    data class FollowMarker(val markerId: String?) : MarkerCommand()
    data class ChangeIcon(val iconUrl: String) : MarkerCommand()
    data object Clear : MarkerCommand() {
        override fun toString(): String {
            return "Clear"
        }
    }
    data class SetRoute(val points: List<LatLng>) : MarkerCommand()
}
