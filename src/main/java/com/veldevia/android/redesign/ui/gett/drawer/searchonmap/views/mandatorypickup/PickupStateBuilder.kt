/*
 * Rx mapper that turns a quadruple of pickup data, area response, selector change and address into
 * analytics event parameters, using only the response and the change.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import io.reactivex.rxjava3.functions.Function

internal object PickupStateBuilder :
    Function<Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data?, MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged?, GettAddress?>, MandatoryPickupDrawerViewModel.EventsParams> {
    @Throws(Throwable::class)
    override fun apply(
        quadruple: Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data?, MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged?, GettAddress?>
    ): MandatoryPickupDrawerViewModel.EventsParams {
        // The nullable response and change are asserted non-null; a null one throws
        // NullPointerException and errors the stream.
        val response = quadruple.component2()!!
        val changed = quadruple.component3()!!
        // A constant true goes as the first argument to create on every item.
        return MandatoryPickupDrawerViewModel.EventsParams.create(
            true, changed, response
        )
    }
}
