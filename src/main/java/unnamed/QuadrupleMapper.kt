/*
 * Flattens nested tuples into Quadruple values. apply spreads a (Triple, UserSettings) pair in
 * order, and toQuadruple trims a HiFive to its first three parts plus the request id.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.RideOrderRequest
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * Rearranges a `(Triple, UserSettings)` pair into a [Quadruple].
 */
object QuadrupleMapper
    : Function<Pair<Triple<OrderState, Long, GettAddressData.Data>, UserSettings>,
        Quadruple<OrderState, Long, GettAddressData.Data, UserSettings>> {

    override fun apply(
        it: Pair<Triple<OrderState, Long, GettAddressData.Data>, UserSettings>
    ) =
        Quadruple(it.first.first, it.first.second, it.first.third, it.second)

    // Destructuring takes only the first three HiFive components, so the RideOrderRequest and
    // String inputs are ignored.
    fun toQuadruple(five: HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Quadruple<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, String> {
        val (data, p, userSettings) = five
        // The cast throws if requestId is null or not a String.
        val requestid = data.createOrderResponse.requestId as String
        return Quadruple(data,
                p,
                userSettings,
                requestid)
    }
}
