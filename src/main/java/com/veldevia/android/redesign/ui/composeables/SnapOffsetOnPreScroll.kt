/*
 * Jumps the animatable offset straight to the new value, with no animation, and cancels any
 * animation already running on it.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun snapOffsetOnPreScroll(
    offsetY: Animatable<Float, AnimationVector1D>,
    newOffset: Float,
) {
    offsetY.snapTo(newOffset)
}
