package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import unnamed.AccountSwitcherState

// Suspend function that executes the close button animation sequence.
internal suspend fun runCloseButtonAnimation(
    effectiveCloseButtonStartX: Float,
    effectiveCloseButtonStartY: Float,
    state: AccountSwitcherState,
    animationPhase: MutableIntState,
    backgroundAlpha: MutableFloatState,
    isCloseAnimating: MutableState<Boolean>,
    closeOffsetX: MutableFloatState,
    closeOffsetY: MutableFloatState,
    closeButtonTargetSize: MutableState<Dp>,
    closeIconTargetSize: MutableState<Dp>,
    closeIconMorphProgress: MutableFloatState,
    showCloseButtonAnimation: MutableState<Boolean>
) {
    try {
        logDebug("onCloseClicked: Phase 4 START - close button animation")

        // Phase 4: Close button appears at its start position - IMMEDIATE
        animationPhase.intValue = 4
        backgroundAlpha.floatValue = 0f  // Fade out background immediately
        isCloseAnimating.value = false  // Start at the start position
        closeOffsetX.floatValue = effectiveCloseButtonStartX
        closeOffsetY.floatValue = effectiveCloseButtonStartY

        // Start at circle button size (64dp with icon hidden), will morph to close button size (48dp with icon visible)
        closeButtonTargetSize.value = 64.dp
        closeIconTargetSize.value = 28.dp
        closeIconMorphProgress.floatValue = 0f

        // Show the close button
        showCloseButtonAnimation.value = true

        // The 50 ms pause holds the start values before the targets switch to the end values.
        delay(50)

        logDebug("onCloseClicked: Animating to final position with morph")

        // Animate to final position
        // Resize to close button size AND fade in close icon (morphing from circle button)
        isCloseAnimating.value = true
        closeOffsetX.floatValue = 0f
        closeOffsetY.floatValue = 0f
        closeButtonTargetSize.value = 48.dp
        closeIconTargetSize.value = 24.dp
        closeIconMorphProgress.floatValue = 1f

        // Waits 400 ms for the move and morph before collapsing the state.
        delay(400)

        logDebug("onCloseClicked: Collapsing state")

        // Collapse state
        state.setIsInEditMode(true)
        state.onOptionSelected(state.selectionId.value, false)

        // A null callbacks value or null onSelected skips the notification.
        val callbacks = state.callbacks.value
        callbacks?.onSelected?.invoke(state.selectionId.value)

        delay(50)

        logDebug("onCloseClicked: Animation complete")
    } finally {
        // NonCancellable lets the reset run even if the coroutine is cancelled during a delay.
        withContext(NonCancellable) {
            logDebug("onCloseClicked: FINALLY - cleanup, resetting state")

            // Hide close button and reset all animation state
            animationPhase.intValue = 0
            showCloseButtonAnimation.value = false
            isCloseAnimating.value = false
            backgroundAlpha.floatValue = 1f

            // Offsets and sizes return to their start values, matching the next run's first frame.
            closeOffsetX.floatValue = effectiveCloseButtonStartX
            closeOffsetY.floatValue = effectiveCloseButtonStartY
            closeButtonTargetSize.value = 64.dp
            closeIconTargetSize.value = 28.dp
            closeIconMorphProgress.floatValue = 0f

            // Cleared on every exit, including failure and cancellation.
            state.loading.value = false
        }
    }
}
