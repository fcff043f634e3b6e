package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.LocationAddressesState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * LocationResultFlagMapper - Maps location addresses state to a flag that is true for the Empty state.
 */
object LocationResultFlagMapper : ThrowingFunction<LocationAddressesState, Boolean> {
    /**
     * True only for the Empty state. Every other LocationAddressesState subtype maps to false.
     */
    override fun apply(locationAddresses: LocationAddressesState): Boolean = locationAddresses is LocationAddressesState.Empty
}
