package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.ui.unit.IntSize
import unnamed.MarkerModel

/** Data class representing a marker with its measured size. */
internal data class MeasuredMarker(
    val model: MarkerModel,
    val size: IntSize
) {
    /**
     * This gives a shorter prefix than the generated toString. Equality still compares model and
     * size.
     */
    override fun toString(): String = "Measured(model=$model, size=$size)"
}
