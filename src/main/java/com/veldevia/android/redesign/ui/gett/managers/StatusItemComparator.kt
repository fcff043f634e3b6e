package com.veldevia.android.redesign.ui.gett.managers

import unnamed.RideState
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Comparer that compares items based on their type.
 */
object StatusItemComparator : BiPredicate<RideState, RideState> {

    /**
     * Compares two items based on their type.
     *
     * @param oldItem The old item to compare.
     * @param newItem The new item to compare.
     * @return true if the items are of the same type, false otherwise.
     */
    override fun test(oldItem: RideState, newItem: RideState): Boolean {
        // Only the type is compared, so two states of one type with different contents count as
        // the same.
        return oldItem::class == newItem::class
    }
}
