package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.ui.unit.IntRect
import unnamed.MarkerModel

/** Data class representing a marker with its placed tooltip bounds. */
internal data class PlacedMarker(
    val model: MarkerModel,
    val bounds: IntRect,
    val direction: TooltipDirection
) {
    /**
     * This gives a shorter prefix than the generated toString. Equality still compares all three
     * properties.
     */
    override fun toString(): String = "Placed(model=$model, bounds=$bounds, direction=$direction)"
}
