package unnamed

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DimensionDefaults {
    /**
     * Default size, 56 dp, which scales with screen density.
     */
    val size: Dp = 56.dp
}
