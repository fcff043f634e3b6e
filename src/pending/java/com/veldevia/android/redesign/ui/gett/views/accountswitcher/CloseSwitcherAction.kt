package com.veldevia.android.redesign.ui.gett.views.accountswitcher

suspend fun closeAccountSwitcher(
    switcherState: AccountSwitcherState
) {
    // The selection is set before the callback fires. Both use the same request id, 54321.
    switcherState.setSelection(
        requestId = 54321
    )
    switcherState.callbacks?.onItemSelected?.invoke(54321)
}
