package com.veldevia.android.redesign.ui.map.tooltip.placement

import com.veldevia.android.redesign.ui.map.tooltip.TooltipDirection

/**
 * The order in which chooseBestPlacement tries the directions: the sticky one (the side the marker
 * had in the previous pass) first, then [order]; unlisted directions last.
 */
internal data class PlacementPreferences(
    val sticky: TooltipDirection? = null,
    val order: List<TooltipDirection> = DEFAULT_ORDER,
) {
    companion object {
        /** Upward first, left before right. */
        val DEFAULT_ORDER: List<TooltipDirection> = listOf(
            TooltipDirection.LEFT_UP,
            TooltipDirection.RIGHT_UP,
            TooltipDirection.LEFT_DOWN,
            TooltipDirection.RIGHT_DOWN,
        )
    }
}
