package com.veldevia.android.redesign.ui.map.tooltip

/**
 * The direction the bubble grows from the map marker.
 *
 * Bubble occupies one quadrant around the marker:
 *  - [LEFT_UP] / [RIGHT_UP] bubble sits above the marker,
 *  - [LEFT_DOWN] / [RIGHT_DOWN] bubble sits below the marker,
 *  - [LEFT_UP] / [LEFT_DOWN] bubble extends to the left of the marker,
 *  - [RIGHT_UP] / [RIGHT_DOWN] bubble extends to the right of the marker.
 */
enum class TooltipDirection {
    /**
     * Names give the horizontal side first, then the vertical side. CenterTooltip uses only the
     * DOWN values.
     */
    LEFT_UP,
    RIGHT_UP,
    LEFT_DOWN,
    RIGHT_DOWN,
}
