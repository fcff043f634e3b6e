package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Predicate
/**
 * Predicate that checks the flag is not set and the ride has a driver.
 */
object UnassignedRidePredicate : Predicate<Pair<Ride, Boolean>> {

    /**
     * Checks whether the flag is not set and the ride has a driver.
     *
     * @param pair The Pair<Ride, Boolean> to test.
     * @return true if the flag is false and the ride has a driver, false otherwise.
     */
    override fun test(pair: Pair<Ride, Boolean>): Boolean {
        val ride = pair.first
        val isError = pair.second
        // Passes only when the flag is false and a driver is set; a ride without a driver never
        // passes.
        return !isError && ride.getDriver() != null
    }
}
