/*
 * Holds per-side padding in Dp, each side defaulting to zero, printed with all four sides.
 */
package unnamed

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class Padding(
    val top: Dp = 0.dp,
    val bottom: Dp = 0.dp,
    val start: Dp = 0.dp,
    val end: Dp = 0.dp,
) {
    override fun toString(): String {
        return "Padding(top=$top, bottom=$bottom, start=$start, end=$end)"
    }
}
