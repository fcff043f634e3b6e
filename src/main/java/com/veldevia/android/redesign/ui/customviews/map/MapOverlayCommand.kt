/*
 * Closed set of drawing requests for map overlays: polylines, polylines with markers, markers
 * alone, or a polygon, most with flags saying what to clear first.
 */
package com.veldevia.android.redesign.ui.customviews.map

import unnamed.MapMarkerItem
import unnamed.PolygonHolder
import unnamed.PolylineHolder

sealed class MapOverlayCommand {
    /**
     * clearPolylineBefore defaults to true here, while Polylines makes the caller pass it
     * explicitly.
     */
    data class Polyline(val polylineHolder: PolylineHolder, val clearPolylineBefore: Boolean = true) : MapOverlayCommand()

    data class Polylines(val polylineHolders: List<PolylineHolder>, val clearPolylineBefore: Boolean) : MapOverlayCommand()

    /**
     * Carries separate clearMapBefore and clearPolylineBefore flags, and only the polyline flag
     * has a default, true.
     */
    data class ArcPolylineWithMarkers(val polylineHolder: PolylineHolder, val markerHolders: List<MapMarkerItem>, val clearMapBefore: Boolean, val clearPolylineBefore: Boolean = true) :
        MapOverlayCommand()

    data class PolylineWithMarkers(val polylineHolder: PolylineHolder, val markerHolders: List<MapMarkerItem>, val clearMapBefore: Boolean, val clearPolylineBefore: Boolean = true) :
        MapOverlayCommand()

    data class DrawMarkers(val markerHolders: List<MapMarkerItem>, val clearMapBefore: Boolean) : MapOverlayCommand()

    data class Polygon(val polygonHolder: PolygonHolder) : MapOverlayCommand()
}
