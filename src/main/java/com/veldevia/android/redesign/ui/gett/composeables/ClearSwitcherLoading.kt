/*
 * Clears the switcher's loading flag when item selection is cancelled.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import unnamed.AccountSwitcherState

internal fun clearSwitcherLoading(switcherState: AccountSwitcherState) {
    switcherState.loading.value = false
}
