package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

class RideDurationResolver(private val ride: Ride) : ThrowingFunction<List<Ride>, Int> {

    // Prefers the stored ride's value when it is set, otherwise uses the original ride's.
    override fun apply(t: List<Ride>): Int {
        // Matched by id; when several rides share it, the first one wins.
        val updated = t.firstOrNull { it.id == ride.id }
        // Zero or negative counts as unset, e.g. stored 0 with original 12 gives 12.
        return if (updated != null && updated.duration > 0) updated.duration else ride.duration
    }
}
