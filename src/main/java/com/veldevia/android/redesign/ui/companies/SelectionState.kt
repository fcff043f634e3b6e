/*
 * Selection states None, Selected and Enter, declared as data-free singleton objects.
 */
package com.veldevia.android.redesign.ui.companies

sealed class SelectionState {
    data object None : SelectionState()
    data object Selected : SelectionState()
    data object Enter : SelectionState()
}
