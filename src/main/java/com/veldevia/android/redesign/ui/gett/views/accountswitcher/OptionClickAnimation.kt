package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import kotlinx.coroutines.delay
import unnamed.AccountOption as AccountOptionState
import unnamed.AccountSwitcherState

/**
 * Coroutine routine that runs the post-click sequence on a list item:
 * 1. Mark the clicked option's id as selected.
 * 2. Wait for two animation cycles.
 * 3. Set the animating flag, clear the option's selected flag and pass the option's id to
 *    the `onSelected` callback if one is set.
 */
internal class OptionClickAnimation(
    private val switcherState: AccountSwitcherState,
    private val optionState: AccountOptionState,
    private val animationDuration: Int,
) {
    suspend fun run() {
        switcherState.setSelectedId(optionState.id)
        // Int times Long gives a Long delay in milliseconds, so 300 waits 600 ms. Cancellation
        // here skips every later step.
        delay(animationDuration * 2L)
        switcherState.setAnimating(true)
        switcherState.setOptionSelected(optionState.id, false)
        // If no callbacks are set, the sequence ends without reporting the id.
        switcherState.callbacks.value?.onSelected?.invoke(optionState.id)
    }
}
