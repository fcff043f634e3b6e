/*
 * Computes a bubble rectangle for each direction around a marker's screen point. The candidates
 * are ordered by preference and scored against the constraints, and the first one that passes the
 * strictest tier anything passes is returned.
 */
package com.veldevia.android.redesign.ui.map.tooltip.placement

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import com.veldevia.android.redesign.ui.map.tooltip.TooltipDirection

fun candidateBoundsFor(
    direction: TooltipDirection,
    markerPoint: IntOffset,
    tipOffsetPx: IntOffset,
    bubbleSize: IntSize
): IntRect {
    // The tip-adjusted anchor becomes a corner of the bubble, and the direction picks which one.
    // Example: marker (100,200), zero tip, 50x30 bubble and LEFT_UP give rect (50,170,100,200),
    // with the anchor at the bottom-right; RIGHT_DOWN leaves it at the top-left.
    var rectOrigin = markerPoint + tipOffsetPx
    when (direction) {
        TooltipDirection.LEFT_UP -> {
            rectOrigin += IntOffset(-bubbleSize.width, -bubbleSize.height)
        }
        TooltipDirection.LEFT_DOWN -> {
            rectOrigin += IntOffset(-bubbleSize.width, 0)
        }
        TooltipDirection.RIGHT_UP -> {
            rectOrigin += IntOffset(0, -bubbleSize.height)
        }
        TooltipDirection.RIGHT_DOWN -> {}
    }
    return IntRect(
        rectOrigin.x,
        rectOrigin.y,
        rectOrigin.x + bubbleSize.width,
        rectOrigin.y + bubbleSize.height
    )
}

internal fun chooseBestPlacement(
    candidates: List<PlacementCandidate>,
    constraints: List<PlacementConstraint>,
    preferences: PlacementPreferences = PlacementPreferences()
): PlacementCandidate? {
    if (candidates.isEmpty()) return null

    // The sticky direction sorts first, then the rest follow the preference order, with unlisted
    // directions last. The sort is stable, so equal ranks keep input order.
    fun rank(dir: TooltipDirection): Int =
        when {
            dir == preferences.sticky -> -1
            else -> preferences.order.indexOf(dir).takeIf { it >= 0 } ?: Int.MAX_VALUE
        }

    val ordered = candidates.sortedWith(compareBy { rank(it.direction) })
    val scored = ordered.map { it to score(it.bounds, constraints) }

    // Tiers run from fully inside with zero overlap, to fully inside with the least overlap, then
    // horizontal fit only, then vertical fit only. minByOrNull keeps the first minimum, so ties go
    // to the preferred direction.
    scored.firstOrNull { (_, s) -> s.fitsX && s.fitsY && s.overlap == 0L }
        ?.let { return it.first }

    scored.filter { (_, s) -> s.fitsX && s.fitsY }
        .minByOrNull { it.second.overlap }
        ?.let { return it.first }

    scored.filter { (_, s) -> s.fitsX }
        .minByOrNull { it.second.overlap }
        ?.let { return it.first }

    scored.filter { (_, s) -> s.fitsY }
        .minByOrNull { it.second.overlap }
        ?.let { return it.first }

    return null
}

private fun score(
    b: IntRect,
    constraints: List<PlacementConstraint>
): PlacementScore {
    var fitsX = true
    var fitsY = true
    var overlap = 0L

    // All axis constraints must hold together. Overlap adds the priority of each avoided rect
    // sharing area with the bubble, as a Long. With no constraints the bubble fits with zero
    // overlap.
    for (c in constraints) {
        when (c) {
            is PlacementConstraint.KeepWithinX -> fitsX = fitsX && (b.left >= c.left) && (b.right <= c.right)
            is PlacementConstraint.KeepWithinY -> fitsY = fitsY && (b.top >= c.top) && (b.bottom <= c.bottom)
            is PlacementConstraint.Avoid -> if (b.overlaps(c.rect)) overlap += c.priority.toLong()
        }
    }
    return PlacementScore(fitsX, fitsY, overlap)
}
