/*
 * Turns a triple of pickup, destination and stop points into a stream of route drawer UI modes,
 * returned as an ObservableSource for a switchMap-style operator. When the pickup is loaded Data,
 * each emission of the seven-value state stream is mapped through a RouteDrawerStateMapper. That
 * mapper is built from this triple plus the fixed OrderState and view model. When the pickup is
 * Empty, a single Gone mode is emitted instead.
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

class AddressRouteMapper(
    private val stateStream: Observable<
        Seven<Boolean, OrderConfirmationViewModel.MandatoryPickupStatus, Boolean, CategoryItemData,
        OrderConfirmationViewModel.PickupDestinationState, Boolean, UserSettings>>,
    private val orderState: OrderState,
    private val viewModel: ConfirmationMapLogicViewModel
) : Function<Triple<GettAddressData, GettAddressData, List<GettAddress>>, ObservableSource<out RouteDrawerViewModel.UiMode>> {

    /**
     * The when has no else branch, so Data and Empty must cover every GettAddressData case; only
     * the first element, the pickup, chooses the branch, whatever the destination holds.
     */
    private fun mapAddresses(triple: Triple<GettAddressData, GettAddressData, List<GettAddress>>) =
        when (triple.first) {
            is GettAddressData.Data -> {
                stateStream.map(
                    RouteDrawerStateMapper(
                        triple.first,
                        triple.second,
                        triple.third,
                        orderState,
                        viewModel
                    )
                )
            }
            is GettAddressData.Empty -> {
                Observable.just(RouteDrawerViewModel.UiMode.Gone)
            }
        }

    override fun apply(
        t: Triple<GettAddressData, GettAddressData, List<GettAddress>>
    ): ObservableSource<out RouteDrawerViewModel.UiMode> = mapAddresses(t)
}
