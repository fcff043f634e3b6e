/*
 * Wraps each CreateOrderState emission in a HiFive together with four values fixed at
 * construction. One instance therefore tags every state in a stream with the same order
 * parameters, settings, request and string.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest
import io.reactivex.rxjava3.functions.Function

class OrderDataAttacher(
    private val makeOrderParams: OrderCreationCoordinator.MakeOrderParams?,
    private val userSettings: UserSettings?,
    private val rideOrderRequest: RideOrderRequest?,
    private val value: String?
) : Function<Any, Any> {
    /**
     * Any of the four attached values may be null. The state goes in the first slot, which is the
     * slot HiFiveRideRequestPredicate tests.
     */
    fun attachOrderData(it: CreateOrderState): HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?> {
        return HiFive(it, makeOrderParams, userSettings, rideOrderRequest, value)
    }

    override fun apply(t: Any): Any {
        return attachOrderData(t as CreateOrderState)
    }
}
