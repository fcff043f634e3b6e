package com.veldevia.android.redesign.ui.gett.views

import unnamed.AddressState
import unnamed.Condition

/**
 * Loading and failed address states are dropped, so a fetch waits for a loaded address.
 */
class LoadedResultFilter : Condition<AddressState> {
    override fun test(t: AddressState): Boolean {
        return t is AddressState.Loaded
    }
}
