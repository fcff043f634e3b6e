/*
 * Pairs a mandatory pickup area with the pickup selection stored on an address and drops the rest
 * of the address data. SelectionStateMapper takes this pair as its input.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Function

internal object AreaSelectionMapper : Function<Pair<MandatoryPickupAreaResponse, GettAddressData.Data>,
        Pair<MandatoryPickupAreaResponse, MandatoryPickupUserSelection?>> {
    override fun apply(pair: Pair<MandatoryPickupAreaResponse, GettAddressData.Data>):
            Pair<MandatoryPickupAreaResponse, MandatoryPickupUserSelection?> {
        // The selection can be null when the address holds none.
        return pair.first to pair.second.address.mandatoryPickupSelection
    }
}
