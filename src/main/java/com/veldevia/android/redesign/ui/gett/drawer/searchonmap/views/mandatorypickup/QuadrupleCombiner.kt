/*
 * Rx four-argument combiner that packs pickup data, area response, selector change and address
 * into one Quadruple, keeping the order so component1 to component4 match t1 to t4.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import io.reactivex.rxjava3.functions.Function4

internal object QuadrupleCombiner :
    Function4<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress, Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>> {
    @Throws(Throwable::class)
    override fun apply(
        t1: MandatoryPickupDrawerViewModel.PickupState.Data,
        t2: MandatoryPickupAreaResponse,
        t3: MandatoryPickupSelectorChanged,
        t4: GettAddress
    ): Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress> {
        // Each parameter has a non-null type, so a null value fails Kotlin's parameter check with
        // an exception rather than entering the quadruple.
        return Quadruple(t1, t2, t3, t4)
    }
}
