package unnamed

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How far the locate button (LocateButton) sits from the map's end and bottom edges. */
data class LocatePaddingParams(
    val end: Dp = 0.dp,
    val bottom: Dp = 0.dp,
)
