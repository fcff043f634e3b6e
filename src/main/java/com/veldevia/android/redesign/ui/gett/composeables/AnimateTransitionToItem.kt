/*
 * Sets the transition's target to the item's visibleState value inside a frame callback, so the
 * change lands on the next frame.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.withFrameNanos

import unnamed.AccountOption

suspend fun animateTransitionToItem( transitionState: MutableTransitionState<Boolean>, item: AccountOption){
    withFrameNanos {
        transitionState.targetState = item.visibleState().value
    }
}
