/*
 * Plays shakeKeyframes on a horizontal offset.
 */
package com.veldevia.android.redesign.ui.route.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun shakeOffset(offsetX: Animatable<Float, AnimationVector1D>) {
    // Suspends until the offset settles at 0f or the animation is cancelled.
    offsetX.animateTo(0f, shakeKeyframes)
}
