/*
 * Flattens ((addresses, location), booking) into Triple(addresses, location, booking), the same
 * result as HomeMapLogicViewModelPairToTriple, naming each part first.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationAddressesState
import unnamed.LocationState

internal object HomeMapLogicViewModelPairToTripleAlt :
    ValueMapper<Pair<Pair<LocationAddressesState, LocationState>, BookingState>, Triple<LocationAddressesState, LocationState, BookingState>> {

    override fun apply(it: Pair<Pair<LocationAddressesState, LocationState>, BookingState>): Triple<LocationAddressesState, LocationState, BookingState> {
        val addr = it.first.first
        val loc  = it.first.second
        val state = it.second

        // Consumers read first, second and third as addresses, location and booking state, so this
        // order must stay.
        return Triple(addr,loc,state)
    }
}
