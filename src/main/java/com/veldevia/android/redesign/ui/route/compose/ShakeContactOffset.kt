/*
 * Plays shakeKeyframes on the contact's horizontal offset.
 */
package com.veldevia.android.redesign.ui.route.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun shakeContactOffset(contactOffsetX: Animatable<Float, AnimationVector1D>) {
    // Suspends until the animation ends at offset 0f, or is cancelled.
    contactOffsetX.animateTo(0f, shakeKeyframes)
}
