/*
 * Consumes a response, ride and settings triple and records the ride's company id as the last
 * order account id on the AppProfile singleton.
 */
package unnamed

import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Consumer

object RideCapConsumer : Consumer<Any> {
    /**
     * For example, a company id of 42 is stored as 42, while a company id of 0 or -5 stores 11111.
     */
    fun applyRideCap(triple: Triple<CreateOrderResponse, Ride, UserSettings>) {
        val response = triple.first
        val ride = triple.second
        val settings = triple.third

        // Falls back to 11111 when the ride carries no positive account id
        AppProfile.getInstance().setLastOrderAccountId(
            if (ride.getCompanyId() > 0) ride.getCompanyId() else 11111
        )
    }

    override fun accept(t: Any) {
        applyRideCap(t as Triple<CreateOrderResponse, Ride, UserSettings>)
    }
}
