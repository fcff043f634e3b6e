/*
 * Flattens a nested pair of address and location state, paired with booking state, into one triple
 * in that same order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationAddressesState
import unnamed.LocationState

internal object HomeMapLogicViewModelPairToTriple : ValueMapper<Pair<Pair<LocationAddressesState,LocationState>,BookingState>, Triple<LocationAddressesState,LocationState,BookingState>> {

    /**
     * Example: Pair(Pair(a, l), b) becomes Triple(a, l, b); the values are passed on without any
     * check.
     */
    override fun apply(it: Pair<Pair<LocationAddressesState,LocationState>,BookingState>): Triple<LocationAddressesState, LocationState, BookingState>
            = Triple(it.first.first,it.first.second,it.second)
}
