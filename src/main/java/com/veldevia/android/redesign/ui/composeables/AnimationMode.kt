/*
 * Two singleton states, open and closed, that an animation can be in.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class AnimationMode {
    object Open : AnimationMode()
    object Closed : AnimationMode()
}
