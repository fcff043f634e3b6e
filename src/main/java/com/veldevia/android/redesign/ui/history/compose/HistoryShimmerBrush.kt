package com.veldevia.android.redesign.ui.history.compose

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import unnamed.AppTheme

/**
 * The padding around a history shimmer row: the 16dp inset of the ride rows it stands for.
 */
val paddingSurfaceXL: Dp = 16.dp

/**
 * The moving shimmer brush of the history placeholders, the same band LoadingShimmerEffect passes to its item.
 */
@Composable
fun shimmerBrush(): Brush {
    val shimmerColors = listOf(
        AppTheme.colors.navbarBackground,
        AppTheme.colors.fill2,
        AppTheme.colors.navbarBackground,
    )
    val transition = rememberInfiniteTransition()
    val translateAnimation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = FastOutLinearInEasing),
        ),
    )
    return Brush.linearGradient(
        shimmerColors,
        start = Offset(x = 200f, y = 200f),
        end = Offset(x = translateAnimation.value, y = translateAnimation.value),
    )
}
