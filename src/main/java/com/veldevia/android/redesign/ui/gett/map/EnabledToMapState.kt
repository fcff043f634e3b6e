/*
 * Turns an enabled flag into a tracking mode: true gives Enable() with its default argument, and
 * false gives Disable.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import io.reactivex.rxjava3.functions.Function

internal object EnabledToMapState : Function<Boolean, LocationTrackingMode> {
    override fun apply(enabled: Boolean): LocationTrackingMode = when (enabled) {
        true -> LocationTrackingMode.Enable()
        false -> LocationTrackingMode.Disable
    }
}
