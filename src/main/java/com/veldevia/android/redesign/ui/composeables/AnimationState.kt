/*
 * Models either no animation (Idle) or an animation between an initial and a target Dp value.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.Dp

abstract class AnimationState {
    object Idle : AnimationState()
    data class Animation(
        val initialValue: Dp,
        val targetValue: Dp,
    ) : AnimationState()
}
