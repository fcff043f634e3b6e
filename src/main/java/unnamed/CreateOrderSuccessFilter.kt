/*
 * RxJava predicate that keeps a five-part order tuple only when its CreateOrderState is Data, so
 * CreateOrderDataMapper's cast cannot fail on it.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest

object CreateOrderSuccessFilter : ItemPredicate<HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>> {
    fun isSuccessful(it: HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Boolean {
        // Only the first component is destructured. The params, settings, request and code play no
        // part in the test.
        val (state) = it
        return state is CreateOrderState.Data
    }

    override fun test(t: HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): Boolean = isSuccessful(t)
}
