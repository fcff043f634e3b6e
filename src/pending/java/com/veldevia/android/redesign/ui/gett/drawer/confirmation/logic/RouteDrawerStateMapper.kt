/*
 * Builds the visible route drawer mode from a fixed pickup, destination, stop points and order
 * state, plus each emission of a seven-value state tuple. The tuple supplies the category, flags,
 * mandatory pickup status, pickup/destination state and user settings. The view model first
 * derives a mandatory pickup state, then a drawer state from it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import unnamed.CategoryData.CategoryItemData
import io.reactivex.rxjava3.functions.Function
import unnamed.OrderConfirmationViewModel

class RouteDrawerStateMapper(
    private val pickup: GettAddressData,
    private val destination: GettAddressData,
    private val stopPoints: List<GettAddress>,
    private val divisionState: OrderState,
    private val viewModel: ConfirmationMapLogicViewModel
) : Function<Seven<Boolean, OrderConfirmationViewModel.MandatoryPickupStatus, Boolean, CategoryItemData,
        OrderConfirmationViewModel.PickupDestinationState, Boolean, UserSettings>, RouteDrawerViewModel.UiMode.ShowUiMode> {

    private fun buildRouteState(
        seven: Seven<Boolean, OrderConfirmationViewModel.MandatoryPickupStatus, Boolean, CategoryItemData,
                OrderConfirmationViewModel.PickupDestinationState, Boolean, UserSettings>
    ): RouteDrawerViewModel.UiMode.ShowUiMode =
        RouteDrawerViewModel.UiMode.ShowUiMode(
            pickup = pickup as GettAddressData.Data,
            destination = destination,
            stopPointsData = stopPoints,
            orderState = divisionState,
            selectedCategoryData = seven.fourth,
            seven.first,
            mandatoryPickupStatus = seven.second,
            drawerState = viewModel.buildRouteDrawerState(
                mandatoryPickupState = viewModel.buildMandatoryPickupState(
                    pickupDestinationState = seven.fifth,
                    selectedDivisionId = (divisionState as OrderState.Data).selectedClass,
                    pickup = pickup,
                    destination = destination
                ),
                hasDestination = seven.third,
                userSettings = seven.seventh,
                categoryId = seven.fourth.category.id,
                selectedDivisionId = (divisionState as OrderState.Data).selectedClass
            ),
            pickupCanBeChangedByCategory = seven.sixth,
            hasDestination = seven.third
        )

    override fun apply(
        t: Seven<Boolean, OrderConfirmationViewModel.MandatoryPickupStatus, Boolean, CategoryItemData,
                OrderConfirmationViewModel.PickupDestinationState, Boolean, UserSettings>
    ): RouteDrawerViewModel.UiMode.ShowUiMode = buildRouteState(t)
}
