package unnamed

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path

/**
 * The serpentine road of the loyalty rewards story: the [path] the car drives along and the
 * bounding [rects] of its half-circle turns, one per level after the first, where the status
 * badges sit.
 */
data class BadgePath(
    val path: Path,
    val rects: List<Rect>,
)
