package unnamed

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DimensionDefaults {
    /**
     * Default size, 56 dp, which scales with screen density.
     */
    val size: Dp = 56.dp

    /** The 16 step of the spacing scale as a plain number (the legacy notifications screen compares a scroll offset with it). */
    const val spacing16: Int = 16
}
