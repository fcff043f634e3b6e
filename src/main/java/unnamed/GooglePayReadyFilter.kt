/*
 * RxJava predicate that keeps a five-part tuple only when its Data's order response has code info,
 * a non-empty request id and non-null codeInfo.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest

object GooglePayReadyFilter : ItemPredicate<HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>> {
    fun isGooglePayReady(five: HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Boolean {
        val (data) = five
        val requestId = data.createOrderResponse.requestId
        val codeInfo = data.createOrderResponse.codeInfo
        // All four checks must hold, and && stops at the first false one. For example,
        // hasCodeInfo() true with a null requestId gives false before codeInfo is read. Such a
        // tuple also fails NotPayableFilter, which needs hasCodeInfo() false.
        return data.createOrderResponse.hasCodeInfo() && requestId != null && !requestId.isEmpty() && codeInfo != null
    }

    override fun test(t: HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Boolean = isGooglePayReady(t)
}
