/*
 * Converts a Boolean into a map location-tracking mode for use as an RxJava map function. True
 * becomes an Enable built with true and false becomes the Disable object.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode as OverlayState
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode.Disable as OverlayHidden
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode.Enable as OverlayVisible
import kotlin.NoWhenBranchMatchedException
import io.reactivex.rxjava3.functions.Function

object BoolToOverlayState : Function<Boolean, OverlayState> {
    override fun apply(t: Boolean) = mapBool(t)
    
    private fun mapBool(isHome: Boolean): OverlayState {
        
        return when {
            // Unlike BoolToHiddenState, Enable is given an explicit true argument here. Only two
            // branches can actually be reached.
            isHome -> OverlayVisible(true)
            !isHome -> OverlayHidden
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
