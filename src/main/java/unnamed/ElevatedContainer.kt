package unnamed

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The header that StickyHeaderAndFooterLazyColumn keeps over the top of its list: shown while
 * [isVisible], with a shadow of [elevation] under it (none at 0.dp), faded out with
 * [animationSpec] when it hides.
 */
class ElevatedContainer(
    val isVisible: Boolean,
    val elevation: Dp = 0.dp,
    val animationSpec: FiniteAnimationSpec<Float> = tween(),
    val content: @Composable () -> Unit,
)
