/*
 * Drops the four-part pickup snapshot built by QuadrupleCombiner2 and keeps only the order state
 * paired with it. That order state is the input type OrderActionResolver takes.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

import io.reactivex.rxjava3.functions.Function

internal object DivisionDataExtractor : Function<Pair<Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data,
        MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>, OrderState>, OrderState> {
    override fun apply(it: Pair<Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data,
            MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>, OrderState>): OrderState {
        // The whole quadruple is discarded, so only the second pair element reaches later steps.
        return it.second
    }
}
