/*
 * Rules a candidate bubble rectangle is scored against: pixel ranges it must stay within on each
 * axis, and rectangles it should avoid, weighted by priority.
 */
package com.veldevia.android.redesign.ui.map.tooltip.placement

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.IntRect

@Immutable
sealed interface PlacementConstraint {
    data class KeepWithinX(val left: Int, val right: Int) : PlacementConstraint
    data class KeepWithinY(val top: Int, val bottom: Int) : PlacementConstraint
    data class Avoid(val rect: IntRect, val priority: Int) : PlacementConstraint
}
