package com.veldevia.android.redesign.ui.composeables

import kotlinx.coroutines.delay

internal suspend fun applyPeekStateIfCurrent(
    state: GettDrawerContentState,
    generationAtCycleStart: Int,
) {
    // Apply only if no newer show cycle has started during the delay.
    delay(10)
    if (state.showCount == generationAtCycleStart) {
        // A stale cycle returns without writing, so it never overwrites a newer cycle's state.
        state.drawerAnimationState.value = SheetVisibility.ShowState(true)
    }
}
