/*
 * Widens an address triple to a quadruple by appending false, keeping pickup, drop-off and stops
 * in order. PickupToDefaultQuadrupleMapper builds the same shape with true.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Triple
import io.reactivex.rxjava3.functions.Function

object TripleToQuadrupleMapper :
    Function<Triple<GettAddressData, GettAddressData, List<GettAddress>>, Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>> {
    override fun apply(it: Triple<GettAddressData, GettAddressData, List<GettAddress>>) =
        Quadruple(it.first, it.second, it.third, false)
}
