package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.RideOrderRequest

object QuadrupleMapper : ItemMapper<HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>, Quadruple<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, String>> {
    fun toQuadruple(five: HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Quadruple<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, String> {
        // The request and code elements of the input are dropped here.
        val (data, p, userSettings) = five
        // A cast to non-null String throws if requestId is null. GooglePayReadyFilter rejects null
        // ids, so items should pass it first.
        val requestid = data.createOrderResponse.requestId as String
        return Quadruple(data,
                p,
                userSettings,
                requestid)
    }

    override fun apply(t: HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Quadruple<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, String> = toQuadruple(t)
}
