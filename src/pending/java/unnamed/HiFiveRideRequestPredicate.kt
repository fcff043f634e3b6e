package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest

object HiFiveRideRequestPredicate : rp2<Any?> {
    fun hasErrorResponse(it: HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings, RideOrderRequest?, String?>): Boolean {
        // Passes only Error states, so HiFiveErrorReconstructor downstream can cast the first
        // element without failing.
        return it.first is CreateOrderState.Error
    }

    override fun test(t: Any?): Boolean {
        return hasErrorResponse(t as HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings, RideOrderRequest?, String?>)
    }
}
