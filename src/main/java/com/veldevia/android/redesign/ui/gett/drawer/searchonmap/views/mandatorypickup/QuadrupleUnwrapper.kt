/*
 * Rx mapper that discards the nullable Unit half of a pair and returns its quadruple of pickup
 * data, optional area response, selector change and optional address.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import io.reactivex.rxjava3.functions.Function

internal object QuadrupleUnwrapper :
    Function<Pair<Unit?, Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged, GettAddress?>>, Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged, GettAddress?>> {
    @Throws(Throwable::class)
    override fun apply(it: Pair<Unit?, Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged, GettAddress?>>): Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged, GettAddress?> {
        // Only the second half is read, so a null Unit is harmless. The nullable response and
        // address come back unchecked, while PickupStateBuilder asserts its response non-null.
        return it.second
    }
}
