package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * CollapsedSheetMapper - True when gesture navigation is enabled and the collapse value is below 0.5.
 */
object CollapsedSheetMapper : ThrowingFunction<Pair<Float, Boolean>, Boolean> {
    override fun apply(value: Pair<Float, Boolean>): Boolean {
        val (sheetCollapsePercent, isSheetGestureNavigationEnabled) = value
        // The comparison is strict: 0.3 with gestures enabled gives true, while exactly 0.5 gives
        // false. Gestures disabled always gives false.
        return isSheetGestureNavigationEnabled && sheetCollapsePercent < 0.5f
    }
}
