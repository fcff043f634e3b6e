package com.veldevia.android.redesign.ui.customviews.map

import com.google.android.gms.maps.GoogleMap.CancelableCallback
import com.google.android.gms.maps.model.LatLng

/**
 * A request to move the map camera (the special cases are in [CameraUpdate2]). A callback is told
 * when the move ends.
 */
sealed class CameraUpdate {

    /** Centres on [latLng] at the map's default zoom. */
    data class MoveWithDefaultZoom(
        val latLng: LatLng,
        val isAnimation: Boolean,
        val callback: CancelableCallback? = null,
    ) : CameraUpdate()

    /** Fits all points into view with [padding] px around them. */
    data class FitBounds(
        val latLngBoundList: List<LatLng>,
        val padding: Int,
        val isAnimation: Boolean = true,
    ) : CameraUpdate()

    /**
     * Fits the route into view around [centerLatLng]; [isManualMove] marks a move the user asked
     * for.
     */
    data class FitBoundsCenter(
        val routeCoordinates: List<LatLng>,
        val centerLatLng: LatLng,
        val isManualMove: Boolean,
        val padding: Int,
        val callback: CancelableCallback? = null,
    ) : CameraUpdate()
}
