package com.veldevia.android.redesign.ui.customviews.map.drivermarkers.motion

/**
 * How VehicleTracker takes a marker's new fixes: ANIMATED plays them back along the buffered track,
 * INSTANT snaps the marker to the newest fix (DriverMarkersController picks it from
 * DynamicMarkerSettings.animateOnUpdate).
 */
enum class UpdateMode {
    ANIMATED,
    INSTANT,
}
