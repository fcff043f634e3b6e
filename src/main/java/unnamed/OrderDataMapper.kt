/*
 * Builds the mandatory pickup status by delegating to OrderData.mandatoryPickupStatusOf. Its
 * inputs are the first triple element (imported as RouteSelection), the destination address and
 * the order state. The call takes them in a different order: order state first, then the
 * selection, then the address.
 */
package unnamed

import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.LoadingState as RouteSelection
import io.reactivex.rxjava3.functions.Function

object OrderDataMapper : Function<Triple<RouteSelection, GettAddressData, OrderState>, OrderConfirmationViewModel.MandatoryPickupStatus> {
    override fun apply(t: Triple<RouteSelection, GettAddressData, OrderState>): OrderConfirmationViewModel.MandatoryPickupStatus {
        val (mandatoryPickupRequired1, destinationAddress, orderState1) = t
        return OrderData.mandatoryPickupStatusOf(orderState1, mandatoryPickupRequired1, destinationAddress)
    }
}
