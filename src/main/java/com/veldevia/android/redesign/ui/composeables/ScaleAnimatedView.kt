/*
 * Wraps composable content in Compose `AnimatedVisibility` with preset timings derived from
 * `SCALE_ANIMATION_DURATION`. There is a fade-only variant and a variant that scales and fades
 * together. The switcher places two scale-animated views in a `Row` and makes exactly one of them
 * visible for each value of `switch`. Toggling it scales one view out while the other scales in.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Base duration in milliseconds; the fade variant derives longer enter and exit times from it.
 */
const val SCALE_ANIMATION_DURATION = 200

@Composable
fun FadeAnimatedView(isVisible: Boolean, content: @Composable () -> Unit) {
    // Enter fade lasts 200 * 2 = 400 ms and exit fade 200 + 200 / 2 = 300 ms, so hiding is quicker
    // than showing.
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn(
            initialAlpha = 0f,
            animationSpec = tween(SCALE_ANIMATION_DURATION * 2)
        ),
        exit = fadeOut(
            targetAlpha = 0f,
            animationSpec = tween(SCALE_ANIMATION_DURATION + (SCALE_ANIMATION_DURATION / 2))
        )
    ) {
        content()
    }
}

@Composable
fun ScaleAnimatedView(isVisible: Boolean, content: @Composable () -> Unit) {
    // Scale and fade are combined with `+`, so both run in parallel over the same 200 ms; the
    // enter fade starts at alpha 0.01 instead of 0.
    AnimatedVisibility(
        visible = isVisible,
        enter = scaleIn(
            initialScale = 0f,
            animationSpec = tween(SCALE_ANIMATION_DURATION)
        ) + fadeIn(
            initialAlpha = 0.01f,
            animationSpec = tween(SCALE_ANIMATION_DURATION)
        ),
        exit = scaleOut(
            targetScale = 0f,
            animationSpec = tween(SCALE_ANIMATION_DURATION)
        ) + fadeOut(
            targetAlpha = 0f,
            animationSpec = tween(SCALE_ANIMATION_DURATION)
        )
    ) {
        content()
    }
}

@Composable
fun ScaleAnimatedViewSwitcher(
    switch: Boolean,
    firstView: @Composable () -> Unit,
    secondView: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Visibility is driven by `switch` and `!switch`, so on a toggle one child exits while the
        // other enters, and for those 200 ms the `Row` holds both side by side.
        ScaleAnimatedView(isVisible = switch) {
            firstView()
        }

        ScaleAnimatedView(isVisible = !switch) {
            secondView()
        }
    }
}
