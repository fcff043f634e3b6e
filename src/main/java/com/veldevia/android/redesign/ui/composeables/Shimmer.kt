/*
 * Draws a loading shimmer by handing the caller's content a linear gradient brush whose end point
 * is animated without end.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import unnamed.AppTheme

@Composable
fun LoadingShimmerEffect(item: @Composable (Brush) -> Unit) {
    // The background colour at both ends with fill2 in the middle forms one highlight band.
    val shimmerColors = listOf(
        AppTheme.colors.navbarBackground,
        AppTheme.colors.fill2,
        AppTheme.colors.navbarBackground,
    )

    val transition = rememberInfiniteTransition()
    // Each 500 ms cycle moves the value from 0 to 1000 and then restarts at 0, since
    // infiniteRepeatable restarts by default.
    val translateAnimation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = FastOutLinearInEasing),
        ),
    )
    // The gradient starts fixed at (200, 200) and ends on the diagonal at the animated value. At
    // 600 it spans (200, 200) to (600, 600); below 200 its direction is reversed.
    val brush = Brush.linearGradient(
        shimmerColors,
        start = Offset(x = 200f, y = 200f),
        end = Offset(x = translateAnimation.value, y = translateAnimation.value),
    )
    // Reading translateAnimation.value during composition recomposes on each frame, so item is
    // called again with a new brush.
    item(brush)
}
