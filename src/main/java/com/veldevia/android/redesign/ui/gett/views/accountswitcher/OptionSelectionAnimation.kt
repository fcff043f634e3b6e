/*
 * Collapses a selected option after a short pause. It hides the selection highlight and makes the
 * labels fully transparent. It also turns the option into an 80 by 80 dp shape with 66 dp corners
 * on all sides and 24 dp start padding.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

suspend fun animateOptionSelection(
    isSelectionVisible: MutableState<Boolean>,
    labelsAlphaState: MutableFloatState,
    widthState: MutableState<Dp>,
    heightState: MutableState<Dp>,
    topStartRoundState: MutableState<Dp>,
    topEndRoundState: MutableState<Dp>,
    bottomStartRoundState: MutableState<Dp>,
    bottomEndRoundState: MutableState<Dp>,
    paddingStartState: MutableState<Dp>
) {
    // The delay suspends the caller's coroutine, so if it is cancelled during these 200 ms, no
    // state is changed.
    delay(200)
    isSelectionVisible.value = false
    labelsAlphaState.floatValue = 0f
    widthState.value = 80.dp
    heightState.value = 80.dp
    topStartRoundState.value = 66.dp
    topEndRoundState.value = 66.dp
    bottomStartRoundState.value = 66.dp
    bottomEndRoundState.value = 66.dp
    paddingStartState.value = 24.dp
}
