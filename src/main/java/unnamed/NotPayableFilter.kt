/*
 * RxJava predicate that keeps a five-part tuple whose order response has no code info.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest

object NotPayableFilter : ItemPredicate<HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>> {
    fun isNotPayable(five: HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Boolean {
        // The code component is destructured but not read. Only the response decides.
        val (data, _, _, _, code) = five
        // Passes exactly the tuples where hasCodeInfo() is false. GooglePayReadyFilter needs it
        // true, so no tuple passes both.
        return !data.createOrderResponse.hasCodeInfo()
    }

    override fun test(t: HiFive<CreateOrderState.Data, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Boolean = isNotPayable(t)
}
