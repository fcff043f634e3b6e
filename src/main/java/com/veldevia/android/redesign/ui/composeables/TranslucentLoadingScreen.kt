package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import unnamed.AppTheme

/**
 * A full-screen translucent overlay shown during loading states.
 *
 * Displays a semi-transparent overlay when [visible] is true, otherwise renders [content].
 * Uses a simple fade animation. Touches are consumed while visible to emulate a blocking loader.
 *
 * @param visible Toggles between overlay and [content].
 * @param modifier Optional modifier applied to the root container.
 * @param alpha Opacity of the overlay (0f–1f).
 * @param durationMillis Animation duration for fade transitions.
 * @param content Content shown when [visible] is false.
 */
@Composable
fun TranslucentLoadingScreen(
    visible: Boolean,
    modifier: Modifier = Modifier,
    alpha: Float = 0f,
    durationMillis: Int = 350,
    content: @Composable () -> Unit
) {
    // Both layers fade over the same durationMillis, so during a switch they overlap, with content
    // drawn above the overlay because it is the later child.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Overlay
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = tween(durationMillis, easing = LinearEasing)),
            exit = fadeOut(animationSpec = tween(durationMillis, easing = LinearEasing))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .disableClickAndRipple()
                    .background(Color.Transparent)
            ) {
                // The theme overlay's own alpha is replaced by alpha, e.g. .3f gives 30% opacity.
                // The default 0f draws nothing visible.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors.overlay.copy(alpha = alpha))
                )
            }
        }

        // Content
        AnimatedVisibility(
            visible = !visible,
            enter = fadeIn(animationSpec = tween(durationMillis, easing = LinearEasing)),
            exit = fadeOut(animationSpec = tween(durationMillis, easing = LinearEasing))
        ) {
            // Content leaves composition once its fade-out ends, so state remembered inside it is
            // lost on each loading cycle.
            content()
        }
    }
}

@Preview
@Composable
private fun PreviewTranslucentLoadingScreenLoading() {
    // Empty content, so only the 30% overlay shows.
    TranslucentLoadingScreen(true, alpha = .3f) {

    }
}
