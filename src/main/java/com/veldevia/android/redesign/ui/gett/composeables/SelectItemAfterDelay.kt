/*
 * Selects the option and passes its id to the optional onSelected callback. After 200 ms it passes
 * the option's index to onItemSelected.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import unnamed.AccountOption
import unnamed.AccountSwitcherState

internal suspend fun selectItemAfterDelay(
    switcherState: AccountSwitcherState,
    optionState: AccountOption,
    onItemSelected: (Int) -> Unit,
) {
    try {
        switcherState.selectOption(optionState.id)
        switcherState.callbacks.value?.onSelected?.invoke(optionState.id)
        delay(200)
        logDebug("onItemClicked: Calling onItemSelected")
        onItemSelected(optionState.index)
    } catch (e: kotlinx.coroutines.CancellationException) {
        logDebug("onItemClicked: CANCELLED - resetting disableClicks")
        // If the 200 ms wait is cancelled, loading is cleared under NonCancellable and the
        // exception is rethrown so that the cancellation still propagates.
        withContext(kotlinx.coroutines.NonCancellable) {
            clearSwitcherLoading(switcherState)
        }
        throw e
    }
}
