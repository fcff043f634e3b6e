package unnamed

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

/**
 * The footer that StickyHeaderAndFooterLazyColumn keeps over the bottom of its list: shown while
 * [isVisible], faded out with [animationSpec] when it hides.
 */
class FooterState(
    val isVisible: Boolean,
    val animationSpec: FiniteAnimationSpec<Float> = tween(),
    val content: @Composable () -> Unit,
)
