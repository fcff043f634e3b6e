/*
 * Applies a fixed selection value to the switcher state, then passes that same value to
 * onSelected, if one is set.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import unnamed.AccountSwitcherState

suspend fun closeAccountSwitcher(
    switcherState: AccountSwitcherState
) {
    switcherState.applySelection(
        54321
    )
    switcherState.callbacks.value?.onSelected?.invoke(54321)
}
