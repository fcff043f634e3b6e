package com.veldevia.android.redesign.ui.map.tooltip.placement

import androidx.compose.ui.unit.IntRect
import com.veldevia.android.redesign.ui.map.tooltip.TooltipDirection

/** One way to place a marker's tooltip: the direction it points and the bubble's bounds there. */
internal data class PlacementCandidate(
    val direction: TooltipDirection,
    val bounds: IntRect,
)
