/*
 * Draws a route on the map: the main line from the holder's options and points, then, for each of
 * the optional start and end coordinates, a marker on the route's first or last point and a grey
 * connector line to it. Every map object created is stored back into the same holder, which is
 * then returned.
 */
package com.veldevia.android.legacy.controls.map

import android.util.TypedValue

import com.veldevia.android.R
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

import unnamed.AppLogger
import unnamed.MapMarkerItem
import unnamed.PolylineHolder

fun TouchableMapView.createPolyline(polylineHolder: PolylineHolder): PolylineHolder {
    // When the options are null, nothing is drawn and the holder comes back unchanged.
    val polylineOptions: PolylineOptions? = polylineHolder.polylineOptions
    if (polylineOptions != null) {
        AppLogger.log("addPolyline main")
        // With no map attached, googleMap is null, so this and every later marker or line is
        // stored as null instead of being drawn.
        polylineHolder.polyline = googleMap?.addPolyline(polylineOptions)
        polylineHolder.polyline?.setPoints(polylineHolder.points)

        // This branch reads points[0] and the end branch reads points.last(), so points must be
        // non-empty whenever startLatLng or endLatLng is set, or the call throws.
        val startPolylineLatLng = polylineHolder.startLatLng
        if (startPolylineLatLng != null) {
            AppLogger.log("addPolyline startPolylineLatLng")
            val marker = MapMarkerItem(
                polylineHolder.points[0],
                R.drawable.polyline_path_point,
                R.drawable.polyline_path_point,
                false
            )
            // Anchor 0.5,0.5 centres the icon on the point, and z-index 5 keeps the marker above
            // the grey connector drawn at z-index 4.
            marker.markerOptions =
                MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(marker.position)
                    .zIndex(5.0f)
                    .icon(BitmapDescriptorFactory.fromResource(marker.selectedIconRes))

            marker.markerOptions?.let { markerOpts ->
                polylineHolder.startMarker = googleMap?.addMarker(markerOpts)
                // The marker's tag is its own position, so a handler for that marker can read the
                // LatLng back from it.
                polylineHolder.startMarker?.setTag(marker.position)
            }

            // Grey connector from the start point to the first route point
            val polylineOptionsGrey = PolylineOptions()
            polylineOptionsGrey.color(context.getResources().getColor(R.color.gray_polyline))
            polylineOptionsGrey.zIndex(4.0f)
            // The 4 dp width is converted to pixels for the current screen, for example 8 px at
            // density 2.0.
            polylineOptionsGrey.width(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4.0f,
                    context.getResources().getDisplayMetrics()
                )
            )

            polylineHolder.startPolyline = googleMap?.addPolyline(polylineOptionsGrey)
            // This is a two-point line running from the given start coordinate to the route's
            // first point.
            polylineHolder.startPolyline?.setPoints(listOf(
                startPolylineLatLng,
                polylineHolder.points[0]
            ))
        }

        val endPolylineLatLng = polylineHolder.endLatLng
        // This mirrors the start branch, but it attaches to the route's last point instead of the
        // first.
        if (endPolylineLatLng != null) {
            AppLogger.log("addPolyline endPolylineLatLng")
            val marker = MapMarkerItem(
                polylineHolder.points.last(),
                R.drawable.polyline_path_point,
                R.drawable.polyline_path_point,
                false
            )
            marker.markerOptions =
                MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(marker.position)
                    .zIndex(5.0f)
                    .icon(BitmapDescriptorFactory.fromResource(marker.selectedIconRes))

            marker.markerOptions?.let { markerOpts ->
                polylineHolder.endMarker = googleMap?.addMarker(markerOpts)
                polylineHolder.endMarker?.setTag(marker.position)
            }

            // Grey connector from the end point to the last route point
            val polylineOptionsGrey = PolylineOptions()
            polylineOptionsGrey.color(context.getResources().getColor(R.color.gray_polyline))
            polylineOptionsGrey.zIndex(4.0f)
            polylineOptionsGrey.width(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4.0f,
                    context.getResources().getDisplayMetrics()
                )
            )

            polylineHolder.endPolyline = googleMap?.addPolyline(polylineOptionsGrey)
            polylineHolder.endPolyline?.setPoints(listOf(
                endPolylineLatLng,
                polylineHolder.points.last()
            ))
        }
    }
    // The same holder instance is returned, now holding the main polyline and any start or end
    // markers and connectors.
    return polylineHolder
}
