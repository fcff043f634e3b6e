/*
 * Builds a default quadruple from a pickup alone: the pickup, an Empty drop-off, no stops and a
 * flag of true. TripleToQuadrupleMapper builds the same shape with a flag of false.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object PickupToDefaultQuadrupleMapper :
    Function<GettAddressData, Quadruple<GettAddressData, GettAddressData.Empty, List<GettAddress>, Boolean>> {
    override fun apply(pickupAddress: GettAddressData) = Quadruple<GettAddressData, GettAddressData.Empty, List<GettAddress>, Boolean>(
        pickupAddress, GettAddressData.Empty, emptyList(),true
    )
}
