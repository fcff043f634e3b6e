/*
 * Drops the Unit trigger from a pair and passes on the pickup quadruple. A signal that carries no
 * data can be joined with the latest snapshot this way, and only the snapshot continues.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

import io.reactivex.rxjava3.functions.Function

internal object QuadrupleExtractor : Function<Pair<Unit, Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data,
        MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>>, Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>> {

    override fun apply(it: Pair<Unit, Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data,
            MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>>): Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data,
            MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress> {
        // The first element is Unit and carries no value, so only the second element is kept.
        return it.second
    }
}
