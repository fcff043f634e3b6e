package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Comparer that compares rides based on their ID.
 */
object RideIdComparator : BiPredicate<Ride, Ride> {

    /**
     * Compares two rides based on their ID.
     *
     * @param oldItem The old ride to compare.
     * @param newItem The new ride to compare.
     * @return true if the rides have the same ID, false otherwise.
     */
    override fun test(oldItem: Ride, newItem: Ride): Boolean {
        // Rides with the same ID count as equal even when their other fields differ.
        return oldItem.getId() == newItem.getId()
    }
}
