package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor

/**
 * An order-flow action on the order's pickup: the pickup slot the user chose (search entrance, the
 * pickup-on-map drawers, the mandatory pickup points) or the one roaming resets. The kinds are the
 * names the order-flow screens use for the same step; each sets the order's pickup.
 */
sealed class OrderAction(val pickup: GeocodeData) {
    class UpdatePickup(pickup: GeocodeData) : OrderAction(pickup)

    class PickupUpdate(pickup: GeocodeData) : OrderAction(pickup)

    class PickupSelected(pickup: GeocodeData) : OrderAction(pickup)

    class ChangePickup(pickup: GeocodeData) : OrderAction(pickup)
}

/**
 * Applies a pickup action to the order: the action's pickup becomes the order's selected pickup
 * address (an empty slot clears it), as AddressesFlow.setPickup does for the search screens.
 */
fun OrderDataInteractor.dispatch(action: OrderAction) {
    val address = AddressesFlow.toGettAddress(action.pickup)
    setPickupAddressSelected(if (address != null) GettAddressData.Data(address) else GettAddressData.Empty)
}

/** [dispatch] under the names the pickup drawers call it by. */
fun OrderDataInteractor.updatePickup(action: OrderAction) = dispatch(action)

fun OrderDataInteractor.postAction(action: OrderAction) = dispatch(action)
