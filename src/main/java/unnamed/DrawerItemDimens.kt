package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/**
 * Spacing of a drawer row in dp, as DrawerItem applies it: the padding above and below the row,
 * the gap after the leading icon, the gap between title and subtitle, and the gap after the small
 * subtitle icon.
 */
data class DrawerItemDimens(
    val verticalPadding: MutableIntState = mutableIntStateOf(16),
    val iconEnd: MutableIntState = mutableIntStateOf(16),
    val spacing: MutableIntState = mutableIntStateOf(4),
    val subtitleIconEnd: MutableIntState = mutableIntStateOf(4),
)
