/*
 * Hooks into a Google Maps camera animation and hands the route overlay to the view model's map
 * notifier.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import unnamed.DirectionsData
import unnamed.MapHelper

// Draws the route polyline once the camera animation has finished.
class RouteCameraCallback(
    private val model: RideMapLogicViewModel,
    private val list: List<LatLng>,
    private val directions: DirectionsData,
) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        // Builds a dotted arc from the stored points, running between the effective origin and
        // destination LatLngs of the directions.
        model.mapNotifier.onMapDraw(
            MapOverlayCommand.Polyline(
                MapHelper.createDottedArcPolyline(
                    list,
                    directions.origin().effectiveLatLng, directions.destination().effectiveLatLng
                ), true
            )
        )
    }

    /**
     * A cancelled animation leaves the map without this polyline.
     */
    override fun onCancel() {
    }
}
