package unnamed

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Where a map marker's icon is drawn: the size of its bounds and the offset of their centre from
 * the icon's anchor.
 */
data class IconLayout(
    val size: IntSize,
    val offset: IntOffset,
)
