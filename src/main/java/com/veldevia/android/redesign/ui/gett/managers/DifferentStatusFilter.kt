package com.veldevia.android.redesign.ui.gett.managers

import unnamed.RideState
import io.reactivex.rxjava3.functions.Predicate
/**
 * A predicate that passes items whose state type is different from the current state.
 */
class DifferentStatusFilter(private val state: RideState) : Predicate<RideState> {
    /**
     * Checks whether the state type of the item is different from the current state.
     *
     * @param item The state to test.
     * @return true if the state type is different, false otherwise.
     */
    override fun test(item: RideState): Boolean {
        // Compares types only, so an item of the stored state's type is dropped even if its data
        // changed.
        return item::class != state::class
    }
}
