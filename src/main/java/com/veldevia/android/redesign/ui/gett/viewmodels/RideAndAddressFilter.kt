package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Triple
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only when the Long value is non-zero and the address data is [GettAddressData.Data].
 */
object RideAndAddressFilter : Predicate<Triple<Ride, Long, GettAddressData>> {
    /**
     * A zero Long counts as absent. The Ride itself is never inspected, so only the other two
     * slots decide.
     */
    private fun hasRideAndAddress(triple: Triple<Ride, Long, GettAddressData>) =
        triple.second != 0L && triple.third is GettAddressData.Data

    override fun test(t: Triple<Ride, Long, GettAddressData>) = hasRideAndAddress(t)
}
