/*
 * Waits 50 ms, runs the collapse callback and expands the state, then invokes optionExpend only
 * when callbacks and optionExpend are non-null.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import kotlinx.coroutines.delay
import unnamed.AccountSwitcherState

internal suspend fun collapseAfterDelay(
    onCollapseClicked: () -> Unit,
    state: AccountSwitcherState,
) {
    delay(50)
    onCollapseClicked()
    state.expand()
    state.callbacks.value?.optionExpend?.invoke()
}
