/*
 * Unpacks a CreateRideSuccess paired with user settings into a Triple of its response, its ride
 * and the settings, which is the shape RideCapConsumer takes.
 */
package unnamed

import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object OrderTripleMapper : Function<Any, Any> {
    fun mapToOrderTriple(pair: Pair<RideStateManager.UserInput.CreateRideSuccess, UserSettings>): Triple<CreateOrderResponse, Ride, UserSettings> {
        // Only createOrderResponse and ride are taken from the success input.
        return Triple(pair.first.createOrderResponse, pair.first.ride, pair.second)
    }

    override fun apply(o: Any): Any {
        return mapToOrderTriple(o as Pair<RideStateManager.UserInput.CreateRideSuccess, UserSettings>)
    }
}
