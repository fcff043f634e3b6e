/*
 * Flattens an Rx pair into one Quadruple. The pair's first part is a triple of two address data
 * values and an address list, and its second part is edit-route media. The order is kept as first,
 * second, list, media. It holds no state and can be passed straight to an Rx map operator.
 */
package com.veldevia.android.redesign.ui.route

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.EditRouteMedia
import io.reactivex.rxjava3.functions.Function

object AddressQuadrupleMapper :
    Function<Pair<Triple<GettAddressData, GettAddressData, List<GettAddress>>, EditRouteMedia>,
            Quadruple<GettAddressData, GettAddressData, List<GettAddress>, EditRouteMedia>> {
    override fun apply(it: Pair<Triple<GettAddressData, GettAddressData, List<GettAddress>>, EditRouteMedia>): Quadruple<GettAddressData, GettAddressData, List<GettAddress>, EditRouteMedia> =
        Quadruple(
            it.first.first,
            it.first.second,
            it.first.third, it.second
        )
}
