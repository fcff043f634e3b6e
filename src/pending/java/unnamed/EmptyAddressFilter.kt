package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * True only when the address holds [GettAddressData.Empty] and the selected class
 * flag chosen by [isPickup] is set.
 */
object EmptyAddressFilter : Function<Triple<Boolean, GettAddressData, OrderState.Data>, Boolean> {

    override fun apply(triple: Triple<Boolean, GettAddressData, OrderState.Data>): Boolean {
        val (isPickup, data, orderData) = triple
        // Any address that is not Empty yields false without reading the class flags; isPickup
        // only picks which flag decides.
        return data is GettAddressData.Empty && when {
            isPickup -> orderData.selectedClass.details.isPickupAllowed
            else -> orderData.selectedClass.details.privateOptions.isOptional
        }
    }
}
