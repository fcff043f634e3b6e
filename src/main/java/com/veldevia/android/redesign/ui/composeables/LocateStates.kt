/*
 * Models the button's three modes. Each mode hands its visibility and its click callback to the
 * base class. The derived properties choose the icon and tint for each mode. LocateAndRoute fixes
 * its callback at construction, from stateIsLocate.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.gettdesign.R

// Sealed class representing the state of the Locate button
sealed class LocateStates(val isVisible: Boolean, val callback: () -> Unit) {
    /**
     * LocateButton maps these keys to theme colors.
     */
    enum class LocateStateImageTint {
        IconInteractive,
        IconPrimary,
    }

    data class Locate(
        val visible: Boolean = true,
        val locateCallback: () -> Unit = {}
    ) : LocateStates(visible, locateCallback)

    data class Route(
        val visible: Boolean = true,
        val routeCallback: () -> Unit = {},
    ) : LocateStates(visible, routeCallback)

    /**
     * Because the base callback is chosen once, switching modes needs a copy. For example,
     * copy(stateIsLocate = false) yields routeCallback, the route icon and IconPrimary.
     */
    data class LocateAndRoute(
        val visible: Boolean = true,
        val stateIsLocate: Boolean = true,
        val locateCallback: () -> Unit = {},
        val routeCallback: () -> Unit = {},
    ) : LocateStates(visible, if (stateIsLocate) locateCallback else routeCallback)

    /**
     * Returns the appropriate drawable resource for the current state.
     */
    val iconDrawable: Int
        get() = when (this) {
            is Locate -> R.drawable.ic_navigation_my_location
            is Route -> R.drawable.ic_navigation_route
            // Locate icon in locate mode, route icon otherwise
            is LocateAndRoute ->
                if (stateIsLocate) R.drawable.ic_navigation_my_location
                else R.drawable.ic_navigation_route
        }

    /**
     * Locate mode always gets the interactive tint, and route mode gets the primary tint, matching
     * the icon choice above.
     */
    val imageTint: LocateStateImageTint
        get() = when (this) {
            is Locate -> LocateStateImageTint.IconInteractive
            is LocateAndRoute ->
                if (stateIsLocate) LocateStateImageTint.IconInteractive
                else LocateStateImageTint.IconPrimary

            is Route -> LocateStateImageTint.IconPrimary
        }
}
