/*
 * Moves the drawer's Animatable straight to a new offset through snapTo, without running an
 * animation.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun Animatable<Float, AnimationVector1D>.snapDrawerOffset(newOffset: Float) {
    snapTo(newOffset)
}
