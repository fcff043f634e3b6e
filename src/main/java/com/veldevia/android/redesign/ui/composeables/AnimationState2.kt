/*
 * Either no animation, or an animation whose direction defaults to AnimationMode.Closed.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class AnimationState2 {

    object NoAnimation : AnimationState2()

    data class Animation(
        val animationDirection: AnimationMode = AnimationMode.Closed,
    ) : AnimationState2()

}
