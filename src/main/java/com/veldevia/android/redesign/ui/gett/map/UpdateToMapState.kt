/*
 * Turns a location-permission UI state into a tracking mode: granted gives Enable(true), and
 * anything else gives Disable, as FlagToMapState does for the same boolean.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository

internal object UpdateToMapState : Function<LocationRepository.UiStateItem, LocationTrackingMode> {
    override fun apply(status: LocationRepository.UiStateItem): LocationTrackingMode = when (status.isGranted()) {
        true -> LocationTrackingMode.Enable(true)
        false -> LocationTrackingMode.Disable
    }
}
