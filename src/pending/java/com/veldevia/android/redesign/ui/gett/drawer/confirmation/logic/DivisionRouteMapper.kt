/*
 * Chooses the route drawer UI stream from the order state. For OrderState.Data, the address stream
 * is switched into an AddressRouteMapper that holds that state, so each new address triple cancels
 * the previous inner stream of state emissions. OrderState.Empty yields a single Gone mode
 * instead.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import kotlin.Triple
import unnamed.CategoryData.CategoryItemData
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.core.ObservableSource

class DivisionRouteMapper(
    private val addressStream: Observable<Triple<GettAddressData, GettAddressData, List<GettAddress>>>,
    private val sevenStream: Observable<Seven<Boolean, OrderConfirmationViewModel.MandatoryPickupStatus, Boolean, CategoryItemData,
            OrderConfirmationViewModel.PickupDestinationState, Boolean, UserSettings>>,
    private val viewModel: ConfirmationMapLogicViewModel
) : Function<OrderState, ObservableSource<out RouteDrawerViewModel.UiMode>> {

    private fun mapDivisionState(divisionState: OrderState) =
        when (divisionState) {
            is OrderState.Data -> {
                // A new AddressRouteMapper is built for each OrderState.Data, so the order state
                // it captures matches this emission; switchMap drops the inner stream of an older
                // triple as soon as a newer one arrives.
                addressStream.switchMap(AddressRouteMapper(sevenStream, divisionState, viewModel))
            }
            is OrderState.Empty -> {
                Observable.just(RouteDrawerViewModel.UiMode.Gone)
            }
        }

    override fun apply(t: OrderState): ObservableSource<out RouteDrawerViewModel.UiMode> = mapDivisionState(t)
}
