package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Gap (in dp) between the tooltip and the anchor marker.
 */
const val TOOLTIP_MARKER_GAP_DP = 0

/**
 * Offset from the marker centre for the given [direction]: half the marker size
 * plus [paddingPx] on each axis, signed towards the quadrant of [direction].
 */
fun tipOffsetForMarker(direction: TooltipDirection, markerSizePx: IntSize, paddingPx: Int): IntOffset {
    // Integer division truncates odd sizes, so a 25px-wide marker gives a halfWidth of 12.
    val halfWidth = markerSizePx.width / 2
    val halfHeight = markerSizePx.height / 2
    return when(direction) {
        // Screen y grows downwards, so UP is negative y. For example, a 40x30 marker with 4px
        // padding gives (-24, -19).
        TooltipDirection.LEFT_UP -> IntOffset(-halfWidth - paddingPx, -halfHeight - paddingPx)
        TooltipDirection.RIGHT_UP -> IntOffset(halfWidth + paddingPx, -halfHeight - paddingPx)
        TooltipDirection.LEFT_DOWN -> IntOffset(-halfWidth - paddingPx, halfHeight + paddingPx)
        TooltipDirection.RIGHT_DOWN -> IntOffset(halfWidth + paddingPx, halfHeight + paddingPx)
    }
}
