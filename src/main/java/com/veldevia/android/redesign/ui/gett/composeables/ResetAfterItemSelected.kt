/*
 * Returns the selection animation state to its resting values: phase 0, circle button hidden,
 * background fully opaque, an 80 dp circle instead of phase 3's 48 dp, start color, and loading
 * cleared. The function does not suspend, so it completes without awaiting anything when
 * animateItemSelected calls it from its finally block.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import unnamed.AccountSwitcherState

internal fun resetAfterItemSelected(
    circleStartColor: Color,
    state: AccountSwitcherState,
    animationPhaseDelegate: MutableIntState,
    showCircleButtonDelegate: MutableState<Boolean>,
    backgroundAlphaDelegate: MutableFloatState,
    circleTargetSizeDelegate: MutableState<Dp>,
    circleColorTargetDelegate: MutableState<Color>,
) {
    logDebug("onItemSelected: FINALLY - cleanup, resetting state")
    animationPhaseDelegate.intValue = 0
    showCircleButtonDelegate.value = false
    backgroundAlphaDelegate.floatValue = 1f
    circleTargetSizeDelegate.value = 80.dp
    circleColorTargetDelegate.value = circleStartColor
    state.loading.value = false
}
