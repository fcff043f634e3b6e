package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccountSwitcherState

/**
 * Click action on the collapsed account icon — sets a new collapse marker, waits briefly,
 * notifies the host via [onCollapseClicked], collapses, and calls the `optionExpend`
 * callback if one is set.
 */
internal class CollapseAction(
    private val scope: CoroutineScope,
    private val state: AccountSwitcherState,
    private val onCollapseClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // If the scope is cancelled during the delay, onCollapseClicked, collapse and the callback
        // are all skipped.
        scope.launch {
            // A new Any() is never equal to the previous marker, so repeated clicks still change
            // the value.
            state.collapseMarker.value = Any()
            // Short pause after the marker change before collapsing.
            delay(50)
            onCollapseClicked()
            state.collapse()
            state.callbacks.value?.optionExpend?.invoke()
        }
    }
}
