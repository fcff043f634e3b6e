/*
 * Decides for each address set whether to fetch route points. The fetch happens only when pickup
 * and drop-off are both Data and MapHelper.distanceBetween gives more than 10.0 between them. In
 * that case the shared response stream is mapped to route results, and each result is switched
 * into a DirectionsFetcher built from this quadruple's addresses and time.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.MapHelper
import io.reactivex.rxjava3.functions.Function
import unnamed.ResponseState
import unnamed.RouteLatLngListParams
import io.reactivex.rxjava3.core.Observable
class RouteRequestMapper (
    private val responses: Observable<ResponseState>,
    private val model: ConfirmationMapLogicViewModel
) : Function<Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Long>,
        ObservableSource<out RouteLatLngListParams>> {
    override fun apply(quadruple: Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Long>): ObservableSource<out RouteLatLngListParams> {
        val (pickupAddress, dropoffAddress, addresses, time) = quadruple
        // Any Empty endpoint, or endpoints within 10.0 of each other, leads to Observable.never(),
        // which emits nothing and never completes.
        return if (
            pickupAddress is GettAddressData.Data && dropoffAddress is GettAddressData.Data &&
            MapHelper.distanceBetween(
                pickupAddress.address.geocode.userGpsLatLng,
                dropoffAddress.address.geocode.userGpsLatLng
            ) > 10.0
        )
            // switchMap drops a pending route request as soon as a newer response arrives.
            responses
                .map(AggregateToDirectionMapper)
                .switchMap(DirectionsFetcher(model, pickupAddress, dropoffAddress, addresses, time))
        else
            Observable.never()
    }

}
