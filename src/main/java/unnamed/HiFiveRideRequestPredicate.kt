/*
 * Filters five-value HiFive emissions down to those whose first value is a CreateOrderState.Error,
 * which is the precondition of HiFiveErrorReconstructor's cast. Only the first value is inspected,
 * so the other four may be null without affecting the result.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object HiFiveRideRequestPredicate : RxPredicate<Any> {
    fun hasErrorResponse(it: HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings, RideOrderRequest?, String?>): Boolean {
        return it.first is CreateOrderState.Error
    }

    override fun test(t: Any): Boolean {
        return hasErrorResponse(t as HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings, RideOrderRequest?, String?>)
    }
}
