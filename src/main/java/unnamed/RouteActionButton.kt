package unnamed

import androidx.annotation.DrawableRes

/**
 * A small action button beside the route fields of the search screen (add a stop, swap pickup and
 * destination): its icon, what a tap does, whether it shows, and whether the route is a door-to-door
 * (delivery) one.
 */
data class RouteActionButton(
    @DrawableRes val addButtonIconId: Int,
    val selected: () -> Unit,
    val isVisible: Boolean,
    val isDooToDoo: Boolean = false,
)
