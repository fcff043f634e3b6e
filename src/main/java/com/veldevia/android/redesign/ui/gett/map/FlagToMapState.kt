/*
 * Turns a flag into a tracking mode: true gives Enable(true), unlike EnabledToMapState, which uses
 * the default argument; false gives Disable.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import io.reactivex.rxjava3.functions.Function

internal object FlagToMapState : Function<Boolean, LocationTrackingMode> {
    override fun apply(isFlagged: Boolean): LocationTrackingMode = when (isFlagged) {
        true -> LocationTrackingMode.Enable(true)
        false -> LocationTrackingMode.Disable
    }
}
