package unnamed

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Ten
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressType
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic.ConfirmationMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.utils.Contact

open class OrderConfirmationViewModel() {

    private fun toOrderData(
        ten: Ten<OrderState.Data,
                Long,
                GettAddress,
                out GettAddressData,
                out List<GettAddress>,
                out UserSettings,
                UserPaymentMethodData,
                out ResponseState,
                out DirectionResult,
                BookingState>
    ): OrderData {
        // Destructuring is positional, so these names must follow the Ten type arguments in order.
        // componentN alone decides which value each name receives.
        val (orderState, minute, pickup, destinations, stops, userSettings, paymentMethod, responseState, directions, bookingState) = ten
        // Arguments are positional and must keep the OrderData constructor order. Pickup,
        // destinations, price and quote all derive from orderState.request.ride, so they describe
        // one product.
        return OrderData(
            userSettings,
            paymentMethod,
            orderState.request,
            minute,
            pickup.toOrderAddress(orderState.request.ride, GettAddressType.PICKUP),
            destinations.toOrderAddresses(orderState.request.ride, GettAddressType.DESTINATION),
            stops,
            orderState.pricing.priceFor(orderState.request.ride.productId),
            orderState.request.pickupTime,
            orderState.comment,
            orderState.reference,
            orderState.costCenter,
            orderState.flightNumber,
            orderState.coupon,
            responseState,
            directions,
            orderState.pricing.quote(orderState.request.ride, bookingState.settings.currency),
            orderState.paymentFlow
        )
    }

    private fun carClassOf(selectedClass: SelectedCarClass): CarClass = selectedClass.carClass

    private fun bookingStateOf(update: BookingRepository.Update): BookingState = update.state

    private fun isFreeRideEnabled(userSettings: UserSettings): Boolean =
        userSettings.getFreeRideSettings().isFreeRideEnabled()

    private fun bookingSnapshotOf(update: BookingRepository.Update): BookingSnapshot =
        BookingSnapshot(update.state, update.status)

    private fun priceDisplayOf(pair: Pair<CarClass, Boolean>): PriceDisplay {
        val (carClass, freeRide) = pair
        // When the price is not visible, Hidden is returned and the free-ride flag is ignored.
        return when (carClass.isPriceVisible()) {
            true -> carClass.priceDisplay(freeRide)
            false -> PriceDisplay.Hidden
        }
    }

    private fun bookingStatusOf(update: BookingRepository.Update): BookingStatus = update.status

    private fun selectedCarClassOf(selectedClass: SelectedCarClass): CarClass = selectedClass.carClass

    private fun hasErrorMode(modes: ConfirmationModes): Boolean = modes.errorMode != null

    private fun isFreeRideEnabledForSelection(userSettings: UserSettings): Boolean =
        userSettings.getFreeRideSettings().isFreeRideEnabled()

    /**
     * Call only after hasErrorMode returns true. A null or differently typed errorMode makes this
     * cast throw.
     */
    private fun errorModeOf(modes: ConfirmationModes): OrderEnums.ConfirmationErrorUiMode =
        modes.errorMode as OrderEnums.ConfirmationErrorUiMode

    private fun selectedPriceDisplayOf(pair: Pair<CarClass, Boolean>): PriceDisplay {
        val (carClass, freeRide) = pair
        // A fixed price takes precedence and ignores the free-ride flag. freeRide affects the
        // display only when there is no fixed price.
        return when (carClass.hasFixedPrice()) {
            true -> carClass.fixedPriceDisplay()
            false -> carClass.priceDisplay(freeRide)
        }
    }

    // Only a contact that is neither the current user nor empty is handed to the map
    private fun confirmationTriggerOf(mode: RouteDrawerViewModel.Mode): ConfirmationMapLogicViewModel.ConfirmationTrigger {
        // Only Route mode carries contact accessibility. Every other mode is treated as None.
        val accessibility = if (mode is RouteDrawerViewModel.Mode.Route) {
            mode.contactAccessibility
        } else {
            ContactAccessibility.None
        }
        // Assigned and Editable follow the same rule. Any other accessibility yields null, and
        // from receives that null.
        val contact: Contact? = when (accessibility) {
            is ContactAccessibility.Assigned ->
                if (!accessibility.contact.isCurrentUser && !accessibility.contact.isEmpty) accessibility.contact else null
            is ContactAccessibility.Editable ->
                if (!accessibility.contact.isCurrentUser && !accessibility.contact.isEmpty) accessibility.contact else null
            else -> null
        }
        return ConfirmationMapLogicViewModel.ConfirmationTrigger.from(contact)
    }

    private fun isActiveState(state: GettStates): Boolean = state.isActive

    private fun uiModeOf(modes: ConfirmationModes): OrderEnums.ConfirmationUiMode = modes.uiMode

    private fun isHomeScreenValid(mode: OrderEnums.HomeScreenUiMode): Boolean = mode.isHomeScreenValidMode()

    private fun isPickupMandatory(mandatoryPickupStatus: MandatoryPickupStatus): Boolean =
        mandatoryPickupStatus.isRequired

    /**
     * Zero and negative values both count as not positive.
     */
    private fun isPositive(value: Float): Boolean = value > 0f
}
