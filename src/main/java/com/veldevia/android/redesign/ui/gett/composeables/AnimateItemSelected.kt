/*
 * Runs the item-selected animation as a timed series of state writes. Phase 1 lasts 350 ms and
 * phase 2 lasts 50 ms. Phase 3 shows the circle button, hides the background and sets the circle's
 * target offset, its 48 dp size and its end color. The function then calls into the switcher
 * state. Whether it finishes or is cancelled, it passes the phase, visibility, alpha, size and
 * color state to resetAfterItemSelected.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import unnamed.AccountSwitcherState

internal suspend fun animateItemSelected(
    circleEndColor: Color,
    state: AccountSwitcherState,
    animationPhaseDelegate: MutableIntState,
    showCircleButtonDelegate: MutableState<Boolean>,
    backgroundAlphaDelegate: MutableFloatState,
    circleOffsetXDelegate: MutableFloatState,
    circleOffsetYDelegate: MutableFloatState,
    circleTargetSizeDelegate: MutableState<Dp>,
    circleColorTargetDelegate: MutableState<Color>,
    circleStartColor: Color,
) {
    try {
        logDebug("onItemSelected: Phase 1 START - morph animation")
        // Only these fixed delays move the phase forward, so a full run takes 350 + 50 + 16 + 350
        // + 50 = 816 ms.
        animationPhaseDelegate.intValue = 1
        delay(350)

        logDebug("onItemSelected: Phase 2 START - pause")
        animationPhaseDelegate.intValue = 2
        delay(50)

        logDebug("onItemSelected: Phase 3 START - move to position and morph size")
        showCircleButtonDelegate.value = true
        animationPhaseDelegate.intValue = 3
        backgroundAlphaDelegate.floatValue = 0f
        // The 16 ms wait puts the phase 3 writes above ahead of the target offset, size and color
        // writes below, rather than in the same step.
        delay(16)

        circleOffsetXDelegate.floatValue = 0f
        circleOffsetYDelegate.floatValue = 0f
        circleTargetSizeDelegate.value = 48.dp
        circleColorTargetDelegate.value = circleEndColor
        delay(350)
        
        logDebug("onItemSelected: Collapsing state")
        // Edit mode is set before the current selectionId is passed back through onOptionSelected
        // with false.
        state.setIsInEditMode(true)
        state.onOptionSelected(state.selectionId.value, false)
        delay(50)

        logDebug("onItemSelected: Animation complete")
    } finally {
        // Restore the initial look even when the animation is cancelled.
        withContext(kotlinx.coroutines.NonCancellable) {
            // NonCancellable lets the reset run even when the coroutine was cancelled during one
            // of the delays.
            resetAfterItemSelected(
                circleStartColor = circleStartColor,
                state = state,
                animationPhaseDelegate = animationPhaseDelegate,
                showCircleButtonDelegate = showCircleButtonDelegate,
                backgroundAlphaDelegate = backgroundAlphaDelegate,
                circleTargetSizeDelegate = circleTargetSizeDelegate,
                circleColorTargetDelegate = circleColorTargetDelegate,
            )
        }
    }
}
