package com.veldevia.android.redesign.ui.gett.managers

import unnamed.RideState
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Comparer that compares items based on their type.
 */
object FareStatusComparator : BiPredicate<RideState, RideState> {

    /**
     * Compares two items based on their type.
     *
     * @param oldItem The old item to compare.
     * @param newItem The new item to compare.
     * @return true if the items are of the same type, false otherwise.
     */
    override fun test(oldItem: RideState, newItem: RideState): Boolean {
        // Equality is by type alone, so states of one type with differing data are treated as the
        // same item.
        return oldItem::class == newItem::class
    }
}
