/*
 * Swaps the Boolean fourth element of a quadruple for the Long paired with it, keeping the pickup,
 * drop-off and stops. The result has the shape that RouteRequestMapper splits into pickup,
 * drop-off, stops and time.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object QuadrupleTimeRebuilder :
    Function<Pair<Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>, Long>, Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Long>> {
    override fun apply(it: Pair<Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>, Long>) =
        Quadruple(it.first.first, it.first.second, it.first.third, it.second)

}
