/*
 * Maps navigation markers to drawables: three fixed markers use library drawables, Custom passes
 * its own resource id through, and fromFocus picks the fixed marker for a search screen focus.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.gettdesign.R

sealed class NavigationIcon {
    data object Pickup : NavigationIcon()
    data object Destination : NavigationIcon()
    data object Stop : NavigationIcon()
    data class Custom(val iconRes: Int) : NavigationIcon()

    /**
     * Every branch yields an Int, so this is never null despite the nullable type.
     */
    val drawableRes: Int?
        get() = when (this) {
            is Pickup -> R.drawable.ic_navigation_pickup
            is Destination -> R.drawable.ic_navigation_flag
            is Stop -> R.drawable.ic_navigation_stop_point
            is Custom -> iconRes
        }

    companion object {
        fun fromFocus(focus: SearchScreenFocus): NavigationIcon = when (focus) {
            SearchScreenFocus.Pickup -> Pickup
            SearchScreenFocus.Destination -> Destination
            SearchScreenFocus.Stop -> Stop
        }
    }
}
