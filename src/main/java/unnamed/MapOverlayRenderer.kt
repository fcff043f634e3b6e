/*
 * Draws tooltips and markers on a map from a Projection, which only tooltip updates accept as
 * null.
 */
package unnamed

import com.google.android.gms.maps.Projection

interface MapOverlayRenderer {
    fun onTooltipUpdate(isClear: Boolean, tooltipHolder: TooltipModel, projection: Projection?)

    fun onMarkerUpdate(isClear: Boolean, markerHolder: MapMarkerItem, projection: Projection)
    fun clear()
    fun removeMarker(markerHolder: MapMarkerItem)
}
