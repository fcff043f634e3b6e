/*
 * After waiting the given duration, sets the transparency flag to true, but only when the
 * animated-once flag is already set; otherwise returns immediately.
 */
package com.veldevia.android.redesign.ui.servicebar

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun animateBackgroundTransparent(
    animationDuration: Int,
    backgroundColorTransparent: MutableState<Boolean>,
    hasAnimatedOnce: MutableState<Boolean>
) {
    if (hasAnimatedOnce.value) {
        delay(animationDuration.toLong())
        backgroundColorTransparent.value = true
    }
}
