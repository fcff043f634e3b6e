/*
 * Map tooltip helpers. One groups the confirmation tooltip types. The other uses the camera
 * projection to test markers against the visible region, returning true only when no marker sits
 * in its eastern half.
 */
package com.veldevia.android.redesign.ui.map.tooltip

import com.veldevia.android.redesign.enums.MapEnums
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * True only for the three confirmation types; every other type yields false.
 */
internal fun MapEnums.ToolTipTypes.isConfirmation(): Boolean =
    when (this) {
        MapEnums.ToolTipTypes.CONFIRMATION_DESTINATION,
        MapEnums.ToolTipTypes.CONFIRMATION_PICKUP,
        MapEnums.ToolTipTypes.CONFIRMATION_SUGGESTED_PICKUP_DRAWER,
        -> true
        else -> false
    }

internal fun isTooltipPositionRightDown(
    projection: Projection?,
    markerPositions: List<LatLng>?,
): Boolean {
    // A missing projection or marker list returns true without any check.
    projection ?: return true
    markerPositions ?: return true

    val currentVisibleRegion = projection.getVisibleRegion()
    val currentLatLngBounds = currentVisibleRegion.latLngBounds
    val northWest = LatLng(
        currentLatLngBounds.southwest.latitude,
        currentLatLngBounds.center.longitude
    )
    val southEast = LatLng(
        currentLatLngBounds.center.latitude,
        currentLatLngBounds.northeast.longitude
    )
    // The first box spans from the center to the northeast corner. The second spans from the south
    // edge to the center latitude and from the center to the east edge longitude. Together they
    // cover the visible region's eastern half.
    val northEastLatLngBounds = LatLngBounds(
        currentLatLngBounds.center,
        currentLatLngBounds.northeast
    )
    val southWestLatLngBounds = LatLngBounds(
        northWest,
        southEast
    )
    // Any marker in either box returns false at once; an empty list falls through to true.
    for (markerPosition in markerPositions) {
        if (northEastLatLngBounds.contains(markerPosition)) return false
        if (southWestLatLngBounds.contains(markerPosition)) return false
    }
    return true
}
