package com.veldevia.android.redesign.ui.map.tooltip.placement

/**
 * How well a candidate's bounds meet the constraints: whether they stay within the horizontal and
 * the vertical limits, and the summed priority of the avoided rects they overlap (0 = none).
 */
internal data class PlacementScore(
    val fitsX: Boolean,
    val fitsY: Boolean,
    val overlap: Long,
)
