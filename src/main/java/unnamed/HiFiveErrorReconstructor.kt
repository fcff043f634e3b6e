/*
 * Rebuilds a five-value HiFive with its first value narrowed to CreateOrderState.Error and passes
 * the other four through unchanged. It pairs with HiFiveRideRequestPredicate, which must run
 * first. That predicate passes only Error states, and the cast here throws for any other state.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest
import io.reactivex.rxjava3.functions.Function

object HiFiveErrorReconstructor : Function<Any, Any> {
    fun reconstructErrorHiFive(it: HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings, RideOrderRequest?, String?>): HiFive<CreateOrderState.Error?, OrderCreationCoordinator.MakeOrderParams?, UserSettings, RideOrderRequest?, String?> {
        // The cast in apply checks only that the input is a HiFive, because generic arguments are
        // erased at runtime. A state that is not an Error therefore throws here, not in apply.
        val result = it.first as CreateOrderState.Error
        val orderData = it.second
        val userSettings = it.third
        val rideOrderRequest = it.fourth
        val value = it.fifth

        return HiFive(result, orderData, userSettings, rideOrderRequest, value)
    }

    override fun apply(t: Any): Any {
        return reconstructErrorHiFive(t as HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings, RideOrderRequest?, String?>)
    }
}
