/*
 * Turns closing the account switcher into a no-argument click callback that launches the suspend
 * close in the given scope, so clicks never block.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AccountSwitcherState

class CloseButtonClickHandler(
    private val scope: CoroutineScope,
    private val switcherState: AccountSwitcherState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            closeAccountSwitcher(switcherState)
        }
    }
}
