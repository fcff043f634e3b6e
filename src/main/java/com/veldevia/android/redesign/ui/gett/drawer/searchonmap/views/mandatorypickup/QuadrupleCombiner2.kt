/*
 * Bundles the selected pickup state, the area, the selector change and the address into one
 * Quadruple, acting as the combiner for a four-source Rx combine. QuadrupleExtractor,
 * ScreenStateConsumer and DivisionDataExtractor all take this shape.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

import io.reactivex.rxjava3.functions.Function4

internal object QuadrupleCombiner2 : Function4<MandatoryPickupDrawerViewModel.PickupState.Data,
        MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress,
        Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>> {

    override fun apply(t1: MandatoryPickupDrawerViewModel.PickupState.Data, t2: MandatoryPickupAreaResponse,
                         t3: MandatoryPickupSelectorChanged, t4: GettAddress):
            Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress> {
        // This argument order fixes the component order that later destructuring relies on.
        return Quadruple(t1, t2, t3, t4)
    }
}
