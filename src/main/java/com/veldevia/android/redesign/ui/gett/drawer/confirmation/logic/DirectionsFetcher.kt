/*
 * Turns each route result into a stream of route points for a fixed pickup, drop-off, stop list
 * and schedule time. A Data result is passed, together with those inputs, to the route requester
 * obtained from the view model. An Error result emits one params object with no points and makes
 * no request. The addresses and time are set at construction, so a new instance is needed whenever
 * any of them changes.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.AppProfile
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.DirectionResult
import io.reactivex.rxjava3.functions.Function
import unnamed.RouteLatLngListParams
import io.reactivex.rxjava3.core.Observable
class DirectionsFetcher(
    private val model: ConfirmationMapLogicViewModel,
    private val pickupAddress: GettAddressData,
    private val dropoffAddress: GettAddressData,
    private val addresses: List<GettAddress>,
    private val time: Long,
) : Function<DirectionResult, ObservableSource<out RouteLatLngListParams>> {
    override fun apply(directionResponseData: DirectionResult): ObservableSource<out RouteLatLngListParams> {
        return when (directionResponseData) {
            is DirectionResult.Data -> {
                // The business flag is read from the app profile on each call, not captured when
                // the fetcher is built.
                model.requestRouteFor().getRouteDirectionsByAddress(
                    pickupAddress = pickupAddress,
                    destinationAddress = dropoffAddress,
                    stopsAddresses = addresses,
                    scheduleAt = time,
                    directionResponseData = directionResponseData,
                    isBusinessFlow = AppProfile.getInstance().hasAccountItemId()
                )
            }

            // Error yields RouteLatLngListParams with an empty list instead of a route
            // request.
            DirectionResult.Error -> Observable.just(RouteLatLngListParams(emptyList()))
        }
    }
}
