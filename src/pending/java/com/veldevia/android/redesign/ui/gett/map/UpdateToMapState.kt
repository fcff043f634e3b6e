package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository

internal object UpdateToMapState : Function<LocationRepository.LocationPermissionStatus, LocationTrackingMode> {
    /**
     * Only isGranted matters. A granted status enables tracking with true, and anything else
     * disables it.
     */
    override fun apply(status: LocationRepository.LocationPermissionStatus): LocationTrackingMode = when (status.isGranted) {
        true -> LocationTrackingMode.EnableTracking(true)
        false -> LocationTrackingMode.DisableTracking
    }
}
