/*
 * Converts a Boolean stream into map location-tracking modes. True builds a new Enable with its
 * default arguments and false returns the shared Disable object.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode as OverlayState
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode.Disable as OverlayHidden
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode.Enable as OverlayVisible
import io.reactivex.rxjava3.functions.Function

object BoolToHiddenState : Function<Boolean, OverlayState> {

    override fun apply(t: Boolean): OverlayState = mapBool(t)

    private fun mapBool(isHome: Boolean): OverlayState {

        // A fresh Enable instance is constructed for every true input, while every false input
        // gets the same Disable singleton.
        return if (isHome) OverlayVisible() else OverlayHidden
    }
}
