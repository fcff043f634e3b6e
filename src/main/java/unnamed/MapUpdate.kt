package unnamed

/**
 * Updates a map host (BaseMapFragment's MapDudeView) applies to its map: what to draw
 * ([DrawCommand]), the dynamic (driver) markers ([MarkerUpdate]) and the map's features
 * ([MapFeatures]). The items are this tree's map items (PolylineHolder, MapMarkerItem,
 * PolygonHolder, DynamicMarkerSettings); MapController turns each into the map command the
 * Compose map (GettMapState) carries out.
 */
sealed class MapUpdate {

    sealed class DrawCommand : MapUpdate() {
        /** One polyline, added to those on the map. */
        data class DrawPolyline(val polyline: PolylineHolder, val animated: Boolean) : DrawCommand()

        /** Several polylines; with [clearPrevious] the ones on the map are removed first. */
        data class DrawPolylines(val polylines: List<PolylineHolder>, val clearPrevious: Boolean) : DrawCommand()

        /** Markers, added to or (with [replaceExisting]) replacing the markers on the map. */
        data class DrawMarkers(val markers: List<MapMarkerItem>, val replaceExisting: Boolean) : DrawCommand()

        data class PolylineWithMarkers(
            val polyline: PolylineHolder,
            val markers: List<MapMarkerItem>,
            val animated: Boolean,
            val replaceExisting: Boolean,
        ) : DrawCommand()

        /** As [PolylineWithMarkers], with the polyline drawn as an arc between its ends. */
        data class PolylineWithMarkersAlt(
            val polyline: PolylineHolder,
            val markers: List<MapMarkerItem>,
            val animated: Boolean,
            val replaceExisting: Boolean,
        ) : DrawCommand()

        data class DrawPolygon(val polygon: PolygonHolder) : DrawCommand()
    }

    sealed class MarkerUpdate : MapUpdate() {
        /** The dynamic markers on the map are removed, then [markers] drawn. */
        data class MarkerReplace(val markers: DynamicMarkerSettings) : MarkerUpdate()

        /** The dynamic markers move to [markers]. */
        data class MarkerUpdateItems(val markers: DynamicMarkerSettings) : MarkerUpdate()

        data object MarkerClear : MarkerUpdate()
    }

    sealed class MapFeatures : MapUpdate() {
        /** A map feature is set (this tree's features: MapEvents.MapFeature). */
        data class MapFeaturesSet(val feature: MapEvents.MapFeature) : MapFeatures()
    }
}
