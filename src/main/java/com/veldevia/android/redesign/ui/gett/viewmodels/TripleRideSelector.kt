/*
 * Keeps only the ride from a ride, long and address triple, for an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Triple
import io.reactivex.rxjava3.functions.Function

/**
 * Selects the ride from the triple.
 */
object TripleRideSelector : Function<Triple<Ride, Long, GettAddressData>, Ride> {
    /**
     * The Long and address slots are dropped unchecked, so any test on them, as in
     * RideAndAddressFilter, must happen before this step.
     */
    private fun selectRide(it: Triple<Ride, Long, GettAddressData>) = it.first

    override fun apply(t: Triple<Ride, Long, GettAddressData>): Ride = selectRide(t)
}
