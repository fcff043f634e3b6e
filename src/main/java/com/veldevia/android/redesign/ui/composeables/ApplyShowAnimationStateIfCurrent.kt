/*
 * Waits briefly, then puts the drawer into a peek state with the show animation flag set.
 */
package com.veldevia.android.redesign.ui.composeables

import kotlinx.coroutines.delay

internal suspend fun applyShowAnimationStateIfCurrent(
    state: GettDrawerContentState,
    generationAtCycleStart: Int,
) {
    delay(10)
    // A changed showCount means a newer cycle started, so nothing is applied.
    if (state.showCount == generationAtCycleStart) {
        state.drawerAnimationState.value =
            SheetVisibility.ShowState(isPeek = true, isShowAnimation = true)
    }
}
