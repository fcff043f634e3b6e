/*
 * Wraps AnimatedVisibility with matching linear fades. Content fades in from alpha 0 and out to
 * alpha 0 over durationMillis, with no start delay and no size or slide change.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * durationMillis sets both enter and exit, 350 ms by default.
 */
@Composable
fun GettAnimatedVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    durationMillis: Int = 350,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // With the default of 350 ms and linear easing, alpha reaches 0.5 after 175 ms of either fade.
    AnimatedVisibility(
        visible = visible, modifier = modifier,
        // Линейное появление/исчезновение
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = 0,
                easing = LinearEasing
            ),
            initialAlpha = 0f
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = 0,
                easing = LinearEasing
            ),
            targetAlpha = 0f
        ),
        content = content
    )
}
